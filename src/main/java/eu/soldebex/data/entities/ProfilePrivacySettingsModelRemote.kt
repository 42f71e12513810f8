/*
 * Gson model of a privacy option: an Int key, a value string and a selected flag.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ProfilePrivacySettingsModelRemote(
    @SerializedName("key") val key: Int? = 0,
    @SerializedName("value") val value: String? = "",
    @SerializedName("selected") val selected: Boolean? = false
)
