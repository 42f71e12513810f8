/*
 * A key/value setting with a selected flag, as listed in UserModelResponse.conversationSettings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class UserSettingRemote(
    @SerializedName("key") val key: String? = "",
    @SerializedName("value") val value: String? = "",
    @SerializedName("selected") val selected: Boolean? = false
)
