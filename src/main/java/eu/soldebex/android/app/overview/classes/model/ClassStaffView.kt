package eu.soldebex.android.app.overview.classes.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.ClassStaff

import eu.soldebex.android.app.overview.classes.presentation.ClassesOverviewExpandableAdapter

/**
 * A staff row under a class; with isPlaceHolderRequired it stands for "no staff checked in yet".
 */
class ClassStaffView(
    val classStaff: ClassStaff?,
    var isStatusExpanded: Boolean = false,
    val isPlaceHolderRequired: Boolean = false
) : MultiItemEntity {

    val emptyView: Boolean
        get() = isPlaceHolderRequired

    val attendanceBounds: MutableList<AttendanceBoundView> = mutableListOf()

    override fun getItemType(): Int = ClassesOverviewExpandableAdapter.TYPE_STAFF_LEVEL
}
