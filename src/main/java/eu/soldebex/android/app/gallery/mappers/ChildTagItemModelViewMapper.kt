/*
 * Converts a taggable child between its view entity and its domain model, copying every field one
 * to one and delegating only the class field to classViewMapper.
 */
package eu.soldebex.android.app.gallery.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildTagItemModel
import com.soldebex.domain.entities.ClassModel

import eu.soldebex.android.app.entities.ChildTagItemModelView
import eu.soldebex.android.app.entities.ClassView

/**
 * A child that can be tagged in an image, between its view (from) and its model (to).
 */
class ChildTagItemModelViewMapper(
    private val classViewMapper: ModelMapper<ClassModel, ClassView>
) : ModelMapper<ChildTagItemModelView, ChildTagItemModel> {

    /**
     * Arguments are positional, so they must follow the constructor's order. Same-typed neighbours
     * such as from and to, or currentPage and lastPage, would still compile if swapped. The class
     * mapper's from side is the model, so going from view to model uses its mapTo.
     */
    override fun mapFrom(from: ChildTagItemModelView): ChildTagItemModel = ChildTagItemModel(
        from.id, from.tagId, from.fullName, from.avatar, classViewMapper.mapTo(from.classModel), from.selected,
        from.currentPage, from.firstPageUrl, from.from, from.lastPage, from.path, from.perPage, from.to, from.total
    )

    /**
     * The reverse direction, so here the class mapper's mapFrom turns the model class into a
     * ClassView.
     */
    override fun mapTo(to: ChildTagItemModel): ChildTagItemModelView = ChildTagItemModelView(
        to.id, to.tagId, to.fullName, to.avatar, classViewMapper.mapFrom(to.classModel), to.selected,
        to.currentPage, to.firstPageUrl, to.from, to.lastPage, to.path, to.perPage, to.to, to.total
    )
}
