package com.soldebex.domain.entities

/**
 * One child's reply for one day. childId and childName are the id and name under the names the
 * request side reads.
 */
data class AttendingModel(
    val id: String = "",
    val name: String = "",
    val isAttending: Boolean = false,
    val image: String = "",
    val dayId: String = "",
    val onLeave: Boolean = false,
    val status: LeaveStatus = LeaveStatus(),
    val comment: String? = null
) {

    val childId: String get() = id
    val childName: String get() = name

    class TestBuilder {
        companion object {

            fun buildNormalAttendingModel() = AttendingModel(
                id = "1",
                name = "Child name",
                isAttending = true,
                dayId = "1"
            )
        }
    }
}
