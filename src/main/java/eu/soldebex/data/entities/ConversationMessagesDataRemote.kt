/*
 * Wraps the JSON messages array as a nullable list of message packages.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class ConversationMessagesDataRemote(
    @SerializedName("messages")
    var messagesPackages: List<MessagePackageRemote>?
)
