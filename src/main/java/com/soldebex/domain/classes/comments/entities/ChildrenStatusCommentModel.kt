/*
 * One child in the status comments list, with its statuses and their comments.
 */
package com.soldebex.domain.classes.comments.entities

data class ChildrenStatusCommentModel(
    val id: Int,
    val name: String,
    val avatarUrl: String,
    val statuses: List<StatusCommentModel>
)
