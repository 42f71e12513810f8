/*
 * Parsed group record with description, staff ratio, collaborator count and settings. Unlike the
 * other strings, avatar defaults to null, so a missing avatar is null rather than empty.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class GroupsRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = "",
    @SerializedName("description") val description: String? = "",
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("staff_ratio") val staffRatio: Int? = 0,
    @SerializedName("collaborators_count") val collaboratorsCount: Int? = 0,
    @SerializedName("settings") val settings: GroupsSettingsRemote? = null
)
