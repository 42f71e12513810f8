/*
 * A parcelable staff member with id, full name and avatar, whose string form is the full name.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InstituteStaffModelView(
    val id: String = "",
    val fullName: String = "",
    val avatar: String = ""
) : Parcelable {

    override fun toString(): String = fullName
}
