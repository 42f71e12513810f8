/*
 * Holds one day's data as an immutable value: a date in epoch milliseconds, free text, lists of
 * group, child and attending models, leave fields with a status, and a from/to pair. Every
 * property has a default, so an instance can be made with no arguments.
 */
package com.soldebex.domain.entities

import java.util.Calendar

data class DayModel(
    val id: String = "",
    val dayDate: Long = -1L,
    val comment: String = "",
    val coming: String = "",
    val classes: List<HolidayComingGroupModel> = listOf(),
    val institutions: List<HolidayComingGroupModel> = listOf(),
    val groups: List<HolidayComingGroupModel> = listOf(),
    val individuals: List<HolidayComingChildModel> = listOf(),
    val attending: List<AttendingModel> = listOf(),
    val onLeave: Boolean? = false,
    val leaveStatus: LeaveStatus? = LeaveStatus(),
    val from:Long = 0L,
    val to:Long = 0L,
    val isfullDay:Boolean = false,
    val isAttending:Boolean = false
) {
    class TestBuilder {
        companion object {
            /**
             * Fills only the first nine constructor arguments by position, so the leave fields,
             * from/to and both flags keep their defaults. dayDate takes the current time, so two
             * calls give unequal models.
             */
            fun buildNormalDayModel() =
                DayModel(
                    "1",
                    Calendar.getInstance().timeInMillis,
                    "Holiday description",
                    "12",
                    listOf(HolidayComingGroupModel.TestBuilder.buildNormalHolidayComingGroupModel()),
                    listOf(HolidayComingGroupModel.TestBuilder.buildNormalHolidayComingGroupModel()),
                    listOf(HolidayComingGroupModel.TestBuilder.buildNormalHolidayComingGroupModel()),
                    listOf(HolidayComingChildModel.TestBuilder.buildNormalHolidayComingChildModel()),
                    listOf(AttendingModel.TestBuilder.buildNormalAttendingModel()),
                )
        }
    }
}
