/*
 * Parcelable id and name pair whose toString gives only the name, for display in lists.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PayerRelationView(
    val id: String = "",
    val name: String = ""
) : Parcelable {

    override fun toString(): String = name
}
