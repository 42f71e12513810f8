/*
 * Holds group settings parsed from JSON by Gson as three nullable lists of nullable status
 * entries, read from the keys status, can_see and other.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class GroupsSettingsRemote(
    @SerializedName("status")
    val statuses: List<SettingStatusRemote?>? = emptyList(),
    @SerializedName("can_see")
    val canSee: List<SettingStatusRemote?>? = emptyList(),
    @SerializedName("other")
    val others: List<SettingStatusRemote?>? = emptyList(),
)
