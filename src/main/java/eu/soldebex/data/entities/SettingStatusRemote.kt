/*
 * Gson-mapped shape of one named setting: a boolean value tied to a key, with an optional related
 * key and hint.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class SettingStatusRemote(
    @SerializedName("name") val name: String? = "",
    @SerializedName("key") val key: String? = "",
    @SerializedName("related_key") val relatedKey: String? = "",
    @SerializedName("value") val value: Boolean? = false,
    @SerializedName("hint") val hint: String? = ""
)
