package eu.soldebex.data.employee.entities

import com.google.gson.annotations.SerializedName

/**
 * user describes the existing account that holds the email or mobile, when there is one.
 */
class CanAddStaffRemote(
    @SerializedName("can_add") val canAdd: Boolean? = false,
    @SerializedName("user") val user: ExistingUserRemote? = null
) {
    class ExistingUserRemote(
        @SerializedName("institutions") val institutions: List<UserInstitutionRemote>? = null,
        @SerializedName("role") val role: UserRoleRemote? = null
    )

    class UserInstitutionRemote(@SerializedName("name") val name: String? = "")

    class UserRoleRemote(
        @SerializedName("id") val id: String? = "",
        @SerializedName("role_type") val roleType: String? = ""
    )
}
