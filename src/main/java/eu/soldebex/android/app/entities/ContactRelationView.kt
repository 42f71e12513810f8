/*
 * A parcelable id-and-title pair whose string form is only the title.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ContactRelationView(
    val id: String = "",
    val title: String = ""
) : Parcelable {

    override fun toString(): String = title
}
