/*
 * Parcelable pickup entry with editable person details. pickupDateTime starts at -1 and person at
 * an empty ContactView unless given.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ChildPickupModelView(
    val id: String = "",
    val childId: String = "",
    var personId: String = "",
    var name: String = "",
    var isPerson: Boolean = false,
    var pickupDateTime: Long = -1L,
    var person: ContactView = ContactView(),
    val pickupText: String = ""
) : Parcelable
