/*
 * Gson model of a push payload. With no defaults, Gson bypasses the constructor, so missing keys
 * leave these non-null fields null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class PushNotificationDataResponse(
    @SerializedName("type") val type: String,
    @SerializedName("action") val action: String,
    @SerializedName("id") val id: String,
    @SerializedName("institution_id") val institutionId: String
)
