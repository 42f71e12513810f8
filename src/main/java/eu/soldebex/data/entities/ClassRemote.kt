/*
 * A class with its institute, capacity, staff ratio, head counts and settings. Every field
 * defaults to an empty string or 0 except avatar, which defaults to null, so avatar can be null
 * even when its key is absent. numberOfChildren, totalChildren and the other counts come from
 * separate keys and are not computed from each other here.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ClassRemote(
    @SerializedName("name") val name: String? = "",
    @SerializedName("institute_id") val instituteId: String? = "",
    @SerializedName("id") val id: String? = "",
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("description") val description: String? = "",
    @SerializedName("phone") val phone: String? = "",
    @SerializedName("capacity") val capacity: Int? = 0,
    @SerializedName("staff_ratio") val staffRatio: Int? = 0,
    @SerializedName("number_of_children") val numberOfChildren: Int? = 0,
    @SerializedName("number_of_staff") val numberOfStaff: Int? = 0,
    @SerializedName("collaborators_count") val collaboratorsCount: Int? = 0,
    @SerializedName("settings") val settings: ClassSettingsRemote? = null,
    @SerializedName("total_children") val totalChildren: Int? = 0,
    @SerializedName("total_check_in_children") val totalCheckInChildren: Int? = 0
)
