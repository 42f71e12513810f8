/*
 * Holds one institute's id, name, key and settings list as read by Gson; the settings list is
 * filled from either a "settings" or a "status" JSON key.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class InstituteSettingsRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("key") val key: String? = "",
    @SerializedName(value = "settings", alternate = ["status"]) val settings: List<InstituteSettingRemote>? = emptyList()
)
