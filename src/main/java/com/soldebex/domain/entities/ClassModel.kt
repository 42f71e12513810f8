package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A class (room) of an institution. The editable fields are vars, changed in place on the class
 * settings screen before the model is sent back; avatar is null when the class has no photo.
 */
@Parcelize
data class ClassModel(
    val id: String = "",
    var name: String = "",
    var avatar: String? = null,
    var description: String = "",
    var phone: String = "",
    var capacity: Int = 0,
    var staffRatio: Int = 0,
    val numberOfChildren: Int = 0,
    val numberOfStaff: Int = 0,
    val collaboratorsCount: Int = 0,
    val settings: ClassSettings = ClassSettings(),
    val totalChildren: Int = 0,
    val totalChildrenCheckedIn: Int = 0,
    val status: List<Status> = emptyList()
) : Parcelable, IChildDevelopmentFilterItem {

    override fun getFilterItemId() = id

    override fun getFilterItemName() = name

    // Lists of classes are shown joined by their string form.
    override fun toString() = name

    class TestBuilder {
        companion object {
            fun buildList() = listOf(ClassModel(id = "1", name = "Class"))
        }
    }
}
