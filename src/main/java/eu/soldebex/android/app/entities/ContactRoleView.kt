/*
 * A parcelable contact role whose selected flag is its only mutable field, so it can be toggled in
 * place.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ContactRoleView(
    val id: String = "",
    val title: String = "",
    val description: String? = null,
    var selected: Boolean = false,
    val code: String = ""
) : Parcelable
