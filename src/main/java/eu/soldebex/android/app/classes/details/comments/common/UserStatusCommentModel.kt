package eu.soldebex.android.app.classes.details.comments.common

import com.soldebex.domain.classes.comments.entities.StatusCommentModel

/**
 * One person's row in the comments list, with the statuses commented on for that person.
 */
data class UserStatusCommentModel(
    val name: String = "",
    val avatar: String = "",
    val description: String = "",
    val statuses: List<StatusCommentModel> = emptyList()
)
