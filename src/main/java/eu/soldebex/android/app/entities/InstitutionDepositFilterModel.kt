/*
 * Mutable, parcelable filter state for the deposit list covering rooms, statuses, ordering, a date
 * range and name searches; null means no value for that criterion.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class InstitutionDepositFilterModel(
    var rooms: MutableList<ClassView>? = mutableListOf(),
    var depositStatuses: MutableList<DepositStatusView>? = mutableListOf(),
    var orderOptions: MutableList<OrderByFieldModel> = mutableListOf(),
    var selectedOrderOption: OrderByFieldModel? = null,
    var depositStartDate: Long? = null,
    var depositEndDate: Long? = null,
    var childName: String? = null,
    var payerName: String? = null
) : Parcelable
