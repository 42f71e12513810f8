package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * One changed child development setting in the body of a settings update.
 */
class ChildDevelopmentSettingRemoteItemRequest(
    @SerializedName("id")
    val id: String,

    @SerializedName("value")
    val value: Boolean
)
