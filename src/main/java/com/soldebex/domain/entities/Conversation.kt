/*
 * Plain mutable record of one conversation: its flags, counts, display text, members, recipients
 * and latest message, with avatar and recipients defaulting to empty.
 */
package com.soldebex.domain.entities

data class Conversation(
    var id: Int?,
    var name: String?,
    var isMute: Boolean,
    var unreadMessages: Int?,
    var textDisplay: String?,
    var memberNumbers: Int?,
    var avatar: String = "",
    var users: List<User>?,
    var recipients: List<Recipient> = emptyList(),
    var message: Message?,
    var isGroup: Boolean,
    var isExit: Boolean,
    var isArchived: Boolean
) {

    /**
     * Numeric type codes kept apart from the isGroup flag, which this class does not derive from
     * them.
     */
    object Type {
        const val CONVERSATION_SINGLE = 2
        const val CONVERSATION_GROUP = 3
    }
}
