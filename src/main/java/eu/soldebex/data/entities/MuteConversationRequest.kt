/*
 * Serializes to a request body holding only the is_mute boolean flag.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class MuteConversationRequest(
    @SerializedName("is_mute")
    val isMute: Boolean
) {
}
