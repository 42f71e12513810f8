/*
 * Gson model of a reply to a permission request: a message, who replied, the reply and its date.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class PermissionReplyRemote(
    @SerializedName("message") val message: String? = "",
    @SerializedName("reply_by") val replyBy: String? = "",
    @SerializedName("reply") val reply: String? = "",
    @SerializedName("date") val date: String? = ""
) {

    class TestBuilder {
        companion object {
            /**
             * Returns a one-element list holding a default instance whose four fields are all
             * empty strings.
             */
            fun buildList() = listOf(PermissionReplyRemote())
        }
    }
}
