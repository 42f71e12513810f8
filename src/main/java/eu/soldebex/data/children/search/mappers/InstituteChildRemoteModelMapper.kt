/*
 * Converts a remote institute child into the domain InstituteChild through its builder, with the
 * nested class mapped by the injected class mapper.
 */
package eu.soldebex.data.children.search.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstituteChild

import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.InstituteChildRemote

class InstituteChildRemoteModelMapper(
    private val classRemoteModelMapper: ModelMapper<ClassRemote, ClassModel>,
) : ModelMapper<InstituteChildRemote, InstituteChild> {

    /**
     * Missing id, name and avatar become "". A missing age becomes -1, and a missing class becomes
     * an empty ClassModel.
     */
    override fun mapFrom(from: InstituteChildRemote): InstituteChild = InstituteChild.Builder()
        .id(from.id ?: "")
        .fullName(from.fullName ?: "")
        .avatar(from.avatar ?: "")
        .ageInMonths(from.ageInMonths ?: -1)
        .classModel(from.classRemote?.mapFromWith(classRemoteModelMapper) ?: ClassModel())
        .build()

    override fun mapTo(to: InstituteChild): InstituteChildRemote = TODO("not implemented")
}
