package eu.soldebex.android.app.classes.details.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.ClassStaff

/**
 * A cell of a class staff grid; viewType 1 is the "add staff" cell, which holds a blank staff member.
 */
data class StaffGridItemView(val classStaff: ClassStaff, val viewType: Int = TYPE_STAFF) : MultiItemEntity {

    override fun getItemType(): Int = viewType

    companion object {
        const val TYPE_STAFF = 0
        const val TYPE_ADD = 1
    }
}
