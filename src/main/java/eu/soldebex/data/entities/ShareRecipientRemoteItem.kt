/*
 * One share target: a recipient id and a sharing level string.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ShareRecipientRemoteItem(
    @SerializedName("id") val id: String,
    @SerializedName("sharing_level") val sharingLevel: String
)
