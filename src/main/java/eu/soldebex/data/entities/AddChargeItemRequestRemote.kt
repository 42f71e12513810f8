package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One selected charge of one day.
 */
data class AddChargeItemRequestRemote(
    @SerializedName("date")
    val date: String,
    @SerializedName("charge_id")
    val chargeId: String,
    @SerializedName("quantity")
    val quantity: Int
)
