/*
 * Body adding a child contact; phone, contact_role_id and is_parent_login map to differently named
 * fields, and the login flag is a string.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class AddNewChildContactRequest(
    @SerializedName("full_name") val fullName: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("phone") val phoneNumber: String? = null,
    @SerializedName("contact_role_id") val roleId: String? = null,
    @SerializedName("is_parent_login") val isLogin: String? = null
)
