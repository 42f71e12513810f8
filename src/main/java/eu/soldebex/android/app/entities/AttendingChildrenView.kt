/*
 * Parcelable child attendance entry whose attending flag and nullable note are edited in place.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AttendingChildrenView(
    val childId: String = "",
    val childName: String = "",
    var isAttending: Boolean = false,
    var attending_note: String? = null
) : Parcelable
