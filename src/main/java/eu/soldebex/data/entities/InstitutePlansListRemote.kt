/*
 * Page of plan items, with a plans count sent alongside them.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class InstitutePlansListRemote(
    @SerializedName("plans_count")
    val plansCount: Int? = null,
    @SerializedName("items")
    val items: List<InstitutePlansItemRemote>? = null
)
