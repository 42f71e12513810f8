/*
 * A class's settings: status, visibility and other options, each a list of SettingStatusRemote.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ClassSettingsRemote(
    @SerializedName("statuses") val statuses: List<SettingStatusRemote>? = emptyList(),
    @SerializedName("can_see") val canSee: List<SettingStatusRemote>? = emptyList(),
    @SerializedName("others") val others: List<SettingStatusRemote>? = emptyList()
)
