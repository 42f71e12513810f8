/*
 * Gson-mapped model of one day's record, holding coming groups and individuals, attendance, leave
 * data and a time range. Every field is nullable but has a default. A nested builder makes a fixed
 * sample instance for tests by combining the sample builders of its child types.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Omitted
 * arguments become empty strings, empty lists, zero, false or an empty LeaveStatusRemote.
 */
data class DayRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("day_date") val dayDate: String? = "",
    @SerializedName("comment") val comment: String? = "",
    @SerializedName("coming") val coming: String? = "",
    @SerializedName("classes") val classes: List<HolidayComingGroupRemote>? = listOf(),
    @SerializedName("institutions") val institutions: List<HolidayComingGroupRemote>? = listOf(),
    @SerializedName("groups") val groups: List<HolidayComingGroupRemote>? = listOf(),
    @SerializedName("individuals") val individuals: List<HolidayComingChildRemote>? = listOf(),
    @SerializedName("attending") val attending: List<AttendingRemote>? = listOf(),
    @SerializedName("on_leave") val onLeave: Int? = 0,
    @SerializedName("leave") val leaveStatus: LeaveStatusRemote? = LeaveStatusRemote(),
    @SerializedName("from") val from:String? = "",
    @SerializedName("to") val to: String? = "",
    @SerializedName("is_full_day") val isfullDay:Int? = 0,
    @SerializedName("is_attending") val isAttending: Boolean?= false
) {

    class TestBuilder {

        companion object {

            /**
             * @return a DayRemote with some standardized values
             */
            fun buildNormalDayRemote(): DayRemote {
                // Sets only the first nine fields, and each list holds one sample element.
                // onLeave, leaveStatus, from, to, isfullDay and isAttending keep their defaults.
                return DayRemote(
                    id = "1",
                    dayDate = "11/12/2012 10:05:00",
                    comment = "Holiday description",
                    coming = "12",
                    classes = listOf(
                        HolidayComingGroupRemote.TestBuilder.buildNormalHolidayComingGroupRemote()
                    ),
                    institutions = listOf(
                        HolidayComingGroupRemote.TestBuilder.buildNormalHolidayComingGroupRemote()
                    ),
                    groups = listOf(
                        HolidayComingGroupRemote.TestBuilder.buildNormalHolidayComingGroupRemote()
                    ),
                    individuals = listOf(
                        HolidayComingChildRemote.TestBuilder.buildNormalHolidayComingChildRemote()
                    ),
                    attending = listOf(
                        AttendingRemote.TestBuilder.buildNormalAttendingRemote()
                    )
                )
            }
        }
    }
}
