/*
 * A parcelable country with id, name and code, whose string form is only the name.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CountryView(
    val id: String = "",
    val name: String = "",
    val code: String = ""
) : Parcelable {

    override fun toString(): String = name
}
