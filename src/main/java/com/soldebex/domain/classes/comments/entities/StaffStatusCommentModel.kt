/*
 * One staff member in the status comments list, with a role name.
 */
package com.soldebex.domain.classes.comments.entities

data class StaffStatusCommentModel(
    val id: Int,
    val name: String,
    val avatarUrl: String,
    val roleName: String,
    val statuses: List<StatusCommentModel>
)
