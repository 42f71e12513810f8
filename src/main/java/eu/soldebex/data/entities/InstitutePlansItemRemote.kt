/*
 * Links one child to that child's plans; both are null when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class InstitutePlansItemRemote(
    @SerializedName("child")
    val child: ChildModelRemote? = null,
    @SerializedName("plans")
    val plans: List<PlanRemote>? = null
)
