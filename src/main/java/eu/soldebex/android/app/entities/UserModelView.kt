/*
 * Parcelable user summary with name, avatar, role and ready-made action and date texts; every
 * field defaults to an empty string.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UserModelView(
    val id: String = "",
    val fullName: String = "",
    val avatar: String = "",
    val role: String = "",
    val actionText: String = "",
    val dateText: String = ""
) : Parcelable
