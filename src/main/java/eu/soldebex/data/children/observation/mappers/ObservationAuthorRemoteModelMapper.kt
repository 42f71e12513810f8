/*
 * Builds a domain ObservationAuthor from its remote form through the builder, replacing any null
 * id, name or avatar with an empty string so none of those three values reaches the builder as
 * null.
 */
package eu.soldebex.data.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ObservationAuthor
import eu.soldebex.data.entities.ObservationAuthorRemote

class ObservationAuthorRemoteModelMapper : ModelMapper<ObservationAuthorRemote, ObservationAuthor> {
    override fun mapFrom(from: ObservationAuthorRemote): ObservationAuthor =
        ObservationAuthor.Builder()
            .id(from.id ?: "")
            .name(from.name ?: "")
            .avatar(from.avatar ?: "")
            .build()

    override fun mapTo(to: ObservationAuthor): ObservationAuthorRemote {
        TODO("not implemented")
    }

}
