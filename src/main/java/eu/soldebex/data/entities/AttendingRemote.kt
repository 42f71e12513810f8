/*
 * A child's attending state for one day, with the flag as a string, plus an optional leave status
 * and comment.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class AttendingRemote(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("is_attending") val isAttending: String = "",
    @SerializedName("image") val image: String = "",
    @SerializedName("day_id") val dayId: String = "",
    @SerializedName("on_leave") val onLeave: String? = "",
    @SerializedName("leave") val leave: LeaveStatusRemote? = null,
    @SerializedName("comment") val comment: String? = ""
) {

    /**
     * Test fixture: buildNormalAttendingRemote sets id, isAttending and dayId to "1" and uses a
     * fixed name, leaving image empty and leave null.
     */
    class TestBuilder {

        companion object {

            fun buildNormalAttendingRemote() = AttendingRemote(
                id = "1",
                name = "Child name",
                isAttending = "1",
                dayId = "1"
            )
        }
    }
}
