/*
 * Comment action result: totalComments is a string defaulting to "0", alongside the comment
 * itself.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class NewsFeedCommentActionsResponse(
    @SerializedName("total_comments") val totalComments: String? = "0",
    @SerializedName("comment") val comment: CommentModelRemote? = null
)
