package com.soldebex.domain.entities

/**
 * A person that can be listed for status reports: class children and class staff.
 */
interface UserListItem {
    val userName: String?
    val userAvatar: String?
}
