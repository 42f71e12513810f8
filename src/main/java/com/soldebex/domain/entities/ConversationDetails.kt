/*
 * Mutable record of a conversation's details: members, creator, state flags, description, avatar
 * and media.
 */
package com.soldebex.domain.entities

data class ConversationDetails(
    var users: List<ConversationUser>?,
    var name: String,
    var creatorId: String,
    var isMute: Boolean,
    var isGroup: Boolean,
    var isExit: Boolean,
    var isWithDrawn: Boolean,
    var description: String,
    var creationData: String,
    var isAdmin: Boolean,
    var avatar: String,
    var isArchived: Boolean,
    var hasAvatar: Boolean,
    var mediaCount: Int = 0,
    var mediaList: List<MediaModel>
)
