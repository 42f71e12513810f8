/*
 * Holds the body of a new message request: institution, text, group flag, recipient ids and
 * optional attachments, written under their snake_case JSON keys. Callers can construct it
 * directly or fill it step by step through the nested Builder, then call build().
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.core.domain.entities.IBuilder

data class NewMessageRequestRemote(
    @SerializedName("institution_id")
    val instituteId : String,
    @SerializedName("message")
    val message : String,
    @SerializedName("is_group")
    val isGroup : Int,
    @SerializedName("recipient_ids")
    val recipients: List<String>,
    @SerializedName("attachments")
    var attachments: List<MediaModelRemote>?
) {

    /**
     * Each setter overwrites the stored value and returns the same Builder, so calls chain in any
     * order; a repeated call keeps the last value.
     */
    class Builder : IBuilder<NewMessageRequestRemote> {

        private var instituteId = ""
        private var message = ""
        private var isGroup: Int = 0
        private var recipients: List<String> = emptyList()
        /**
         * Attachments stay an empty list unless attachments(null) is called, which makes build()
         * pass null.
         */
        private var attachments: List<MediaModelRemote>? = emptyList()

        fun instituteId(instituteId: String): Builder {
            this.instituteId = instituteId; return this
        }

        fun message(message: String): Builder {
            this.message = message; return this
        }

        fun isGroup(isGroup: Int): Builder {
            this.isGroup = isGroup; return this
        }

        fun recipients(recipients: List<String>): Builder {
            this.recipients = recipients; return this
        }

        fun attachments(attachments: List<MediaModelRemote>?): Builder {
            this.attachments = attachments; return this
        }

        /**
         * Nothing is checked here, so unset fields go out as "", 0 or an empty recipient list.
         */
        override fun build() = NewMessageRequestRemote(
            instituteId,
            message,
            isGroup,
            recipients,
            attachments
        )
    }
}
