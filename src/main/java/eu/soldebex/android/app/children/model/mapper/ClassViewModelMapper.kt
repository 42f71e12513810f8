/*
 * Maps a class both ways. The view never holds a null avatar: mapFrom turns null into empty text,
 * and mapTo turns empty text back into null.
 */
package eu.soldebex.android.app.children.model.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassModel

import eu.soldebex.android.app.entities.ClassView

/**
 * A class (room) between its model (from) and its view (to).
 */
class ClassViewModelMapper : ModelMapper<ClassModel, ClassView> {

    override fun mapFrom(from: ClassModel): ClassView = ClassView(
        id = from.id,
        name = from.name,
        avatar = from.avatar.orEmpty(),
        description = from.description,
        numberOfChildren = from.numberOfChildren,
        numberOfStaff = from.numberOfStaff,
        collaboratorsCount = from.collaboratorsCount,
        totalChildren = from.totalChildren,
        totalChildrenCheckedIn = from.totalChildrenCheckedIn,
        status = from.status
    )

    /**
     * The totals and status aren't passed back, so the model takes its constructor defaults for
     * them.
     */
    override fun mapTo(to: ClassView): ClassModel = ClassModel(
        id = to.id,
        name = to.name,
        avatar = to.avatar.ifEmpty { null },
        description = to.description,
        numberOfChildren = to.numberOfChildren,
        numberOfStaff = to.numberOfStaff,
        collaboratorsCount = to.collaboratorsCount
    )
}
