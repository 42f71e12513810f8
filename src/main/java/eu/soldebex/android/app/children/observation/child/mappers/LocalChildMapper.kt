/*
 * Converts a ChildModel into an InstituteChild by copying the id and full name and using the photo
 * as the avatar.
 */
package eu.soldebex.android.app.children.observation.child.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InstituteChild

class LocalChildMapper : ModelMapper<ChildModel, InstituteChild> {
    override fun mapFrom(from: ChildModel): InstituteChild {
        return InstituteChild(
            id = from.id,
            fullName = from.fullName,
            avatar = from.photo ?: ""
        )
    }

    override fun mapTo(to: InstituteChild): ChildModel {
        TODO("not implemented")
    }
}
