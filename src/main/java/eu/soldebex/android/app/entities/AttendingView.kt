/*
 * Parcelable attendance row with a mutable attending flag, day id and comment.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AttendingView(
    val id: String = "",
    val name: String = "",
    var isAttending: Boolean = false,
    val image: String = "",
    var dayId: String = "",
    val onLeave: Boolean = false,
    var comment: String? = null
) : Parcelable {

    /**
     * childId and childName only alias id and name, so they are neither parcelled nor part of
     * equality.
     */
    val childId: String get() = id

    val childName: String get() = name

    class TestBuilder {
        companion object {
            fun buildNormalAttendingView() = AttendingView(id = "1", name = "Child name", isAttending = true, dayId = "1")
        }
    }
}
