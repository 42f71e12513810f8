/*
 * Pickup request; its date-time key is "pick_up_date_time", spelled differently from the response
 * model's key.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildPickupRequest(
    @SerializedName("user_id") val userId: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("pick_up_date_time") val pickUpDateTime: String? = ""
)
