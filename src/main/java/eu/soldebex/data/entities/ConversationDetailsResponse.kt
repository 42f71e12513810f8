/*
 * Carries a conversation's details as Gson decodes them from JSON: its users, name, creator,
 * description and avatar, along with flags such as mute, group, exit, withdrawn, admin and
 * archived, and its attachments with their count.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

/**
 * Every property is a nullable var, so readers must handle absent keys. Some names differ from
 * their JSON keys: create_data fills creationData, description fills groupDescription, attachments
 * fills mediaList and attachments_count fills mediaCount.
 */
data class ConversationDetailsResponse(
    @SerializedName("users")
    var users: List<ConversationUserRemote>?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("is_mute")
    var isMute: Boolean?,
    @SerializedName("creator_id")
    var creatorId: String?,
    @SerializedName("is_group")
    var isGroup: Boolean?,
    @SerializedName("is_exit")
    var isExit: Boolean?,
    @SerializedName("is_withdrawn")
    var isWithdrawn: Boolean?,
    @SerializedName("description")
    var groupDescription: String? = "",
    @SerializedName("create_data")
    var creationData: String? = "",
    @SerializedName("is_admin")
    var isAdmin: Boolean? = false,
    @SerializedName("avatar")
    var avatar: String? = "",
    @SerializedName("is_archived")
    var isArchived: Boolean? = false,
    @SerializedName("has_avatar")
    var hasAvatar: Boolean? = false,
    @SerializedName("attachments_count")
    var mediaCount: Int? = 0,
    @SerializedName("attachments")
    var mediaList: List<MediaModelRemote>? = listOf()
)
