/*
 * Mutable, parcelable payer filter holding the order choices, the chosen order and an operator
 * string; the last two are null when unset.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InstitutionPayersFilterModel(
    var orderOptions: MutableList<OrderByFieldModel> = mutableListOf(),
    var selectedOrderOption: OrderByFieldModel? = null,
    var operator: String? = null
) : Parcelable
