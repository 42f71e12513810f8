/*
 * Describes one search result as Gson reads it from JSON. Its nested comments, recipients and
 * attachments are parsed into their own remote models.
 */
package eu.soldebex.data.search.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.data.entities.CommentModelRemote
import eu.soldebex.data.entities.RecipientsResponse

/**
 * No parameter has a default, so Kotlin generates no no-argument constructor. Every property is a
 * var, so a parsed instance can be changed in place, and the JSON key "__class_name" is stored in
 * className.
 */
data class SearchRemoteModel(
    @SerializedName("id")
    var id: Int,
    @SerializedName("body")
    var body: String,
    @SerializedName("status")
    var status: Int,
    @SerializedName("created_by")
    var createdBy: Int,
    @SerializedName("created_by_name")
    var createdByName: String,
    @SerializedName("created_at")
    var createdAt: String,
    @SerializedName("total_number_of_likes")
    var totalNumberOfLikes: Int,
    @SerializedName("total_number_of_comments")
    var totalNumberOfComments: Int,
    @SerializedName("total_number_of_seen")
    var totalNumberOfSeen: Int,
    @SerializedName("type")
    var type: String,
    @SerializedName("hidden_from_parents")
    var hiddenFromParents: Boolean,
    @SerializedName("comments")
    var comments: List<CommentModelRemote>,
    @SerializedName("recipients")
    var recipients: List<RecipientsResponse>,
    @SerializedName("attachments")
    var attachments: List<AttachmentModelRemote>,
    @SerializedName("__class_name")
    var className: String
)
