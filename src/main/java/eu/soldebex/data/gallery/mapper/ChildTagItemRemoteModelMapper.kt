/*
 * Converts a taggable child between the remote and domain forms, passing the nested class to the
 * injected class mapper.
 */
package eu.soldebex.data.gallery.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChildTagItemModel
import com.soldebex.domain.entities.ClassModel
import eu.soldebex.data.entities.ChildTagItemModelRemote
import eu.soldebex.data.entities.ClassRemote

/**
 * Maps a taggable child; the selection and paging fields are not part of the remote child and keep
 * their defaults.
 */
class ChildTagItemRemoteModelMapper(
    private val classRemoteModelMapper: ModelMapper<ClassRemote, ClassModel>
) : ModelMapper<ChildTagItemModelRemote, ChildTagItemModel> {

    /**
     * Null strings become "", and a missing class becomes ClassModel(), so classModel is never
     * null on the domain side. For example, a child sent without a class comes out with
     * ClassModel() and its defaults.
     */
    override fun mapFrom(from: ChildTagItemModelRemote): ChildTagItemModel =
        ChildTagItemModel(
            id = from.id ?: "",
            tagId = from.tagId ?: "",
            fullName = from.fullName ?: "",
            avatar = from.avatar ?: "",
            classModel = from.classModel?.mapFromWith(classRemoteModelMapper) ?: ClassModel()
        )

    /**
     * The domain class is always mapped back, so an empty ClassModel() made by mapFrom is sent as
     * a mapped ClassRemote, not as null.
     */
    override fun mapTo(to: ChildTagItemModel): ChildTagItemModelRemote =
        ChildTagItemModelRemote(
            id = to.id,
            tagId = to.tagId,
            fullName = to.fullName,
            avatar = to.avatar,
            classModel = to.classModel.mapToWith(classRemoteModelMapper)
        )
}
