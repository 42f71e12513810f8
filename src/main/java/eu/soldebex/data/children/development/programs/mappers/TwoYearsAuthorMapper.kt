/*
 * Turns the remote author record into the domain author, where the remote full name fills the
 * name.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.TwoYearsAuthor

import eu.soldebex.data.entities.TwoYearsAuthorRemote

class TwoYearsAuthorMapper : ModelMapper<TwoYearsAuthorRemote, TwoYearsAuthor> {
    override fun mapFrom(from: TwoYearsAuthorRemote): TwoYearsAuthor =
        TwoYearsAuthor.Builder()
            .id(from.id ?: "")
            .avatar(from.avatar ?: "")
            .name(from.fullName ?: "")
            .build()

    override fun mapTo(to: TwoYearsAuthor): TwoYearsAuthorRemote {
        TODO("not implemented")
    }
}
