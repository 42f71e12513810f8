/*
 * Reduces an institute child to the id, full name and avatar that ClassChild holds; no other field
 * is copied.
 */
package eu.soldebex.android.app.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.InstituteChild

class ClassChildMapper : ModelMapper<InstituteChild, ClassChild> {

    override fun mapFrom(from: InstituteChild): ClassChild =
        ClassChild(id = from.id, fullName = from.fullName, avatar = from.avatar)

    override fun mapTo(to: ClassChild): InstituteChild {
        TODO("not implemented")
    }
}
