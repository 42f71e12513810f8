/*
 * Gson model of settings info: id, name, avatar, address, phone and a list of per-day opening
 * hours that defaults to empty.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SettingInfoRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("avatar") val avatar: String? = "",
    @SerializedName("address") val address: String? = "",
    @SerializedName("phone") val phone: String? = "",
    @SerializedName("opening_hours") val openingHours: List<SettingOpeningHourRemote>? = emptyList()
)
