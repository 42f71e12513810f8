/*
 * Parsed event recipient whose type tells kinds of recipient apart; every field defaults to an
 * empty string.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class EventRecipientRemoteModel(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("image") val image: String = "",
    @SerializedName("type") val type: String = ""
)
