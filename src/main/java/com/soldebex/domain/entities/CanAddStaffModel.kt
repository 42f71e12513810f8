package com.soldebex.domain.entities

/**
 * When canAdd is false, message says why. user is the account already registered with the given
 * email or mobile, or null when there is none.
 */
data class CanAddStaffModel(
    val canAdd: Boolean = false,
    val message: String? = null,
    val user: ExistingUser? = null
) {

    data class ExistingUser(
        val institutions: List<UserInstitution>? = null,
        val role: UserRole? = null
    )

    data class UserInstitution(val name: String = "")

    /**
     * roleType is "institution" for a role of the institution itself.
     */
    data class UserRole(val id: String = "", val roleType: String = "")
}
