/*
 * Gson maps one conversation entry onto this class: its name, avatar, mute, group, exit and
 * archive flags, unread and member counts, its users and recipients, and a single message.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Keys missing
 * from the JSON keep 0, "", false or an empty list, and message stays null. A key sent as explicit
 * JSON null still sets its field to null.
 */
data class ConversationRemote(
    @SerializedName("id")
    var id: Int? = 0,
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("is_mute")
    var isMute: Boolean? = false,
    @SerializedName("unread_messages")
    var unreadMessages: Int? = 0,
    @SerializedName("text_display")
    var textDisplay: String? = "",
    @SerializedName("member_numbers")
    var memberNumbers: Int? = 0,
    @SerializedName("avatar")
    var avatar: String? = "",
    @SerializedName("users")
    var users: List<UserRemote>? = listOf(),
    @SerializedName("recipients")
    var recipients: List<RecipientRemote>? = listOf(),
    @SerializedName("message")
    var message: MessageRemote? = null,
    @SerializedName("is_group")
    var isGroup: Boolean? = false,
    @SerializedName("is_exit")
    var isExit: Boolean? = false,
    @SerializedName("is_archived")
    var isArchived: Boolean? = false
)
