/*
 * Holds one profile from search history as Gson reads it from JSON. Each property is bound to its
 * snake_case key, and every parameter has a default.
 */
package eu.soldebex.data.search.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.data.entities.RoleRemote

data class ProfileHistoryRemoteModel(
    @SerializedName("id")
    val id: Int = 0,

    @SerializedName("full_name")
    val fullName: String = "",


    @SerializedName("type")
    val type: String = PROFILE_TYPE.STAFF,

    @SerializedName("avatar")
    val avatar: String = "",

    @SerializedName("classroom")
    val classroom: String? = "",

    @SerializedName("is_withdrawn")
    val isWithdrawn: Boolean? = false,

    @SerializedName("children")
    val children: List<Int>? = emptyList(),

    @SerializedName("role")
    val role: RoleRemote? = RoleRemote()
) {
    /**
     * The string values that the type field takes. The default is STAFF, and nothing in the class
     * checks that type is one of these.
     */
    object PROFILE_TYPE {
        const val STAFF = "staff"
        const val CONTACT = "contact"
        const val CHILD = "child"
    }
}
