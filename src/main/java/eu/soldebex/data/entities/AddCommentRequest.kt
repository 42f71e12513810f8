/*
 * Body of a comment on some content, identified by content id and type, with text and attachments.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.core.domain.entities.IBuilder

class AddCommentRequest(
    @SerializedName("content_id") val contentId: String? = null,
    @SerializedName("content_type") val contentType: String? = null,
    @SerializedName("body") val body: String? = null,
    @SerializedName("attachments") val attachments: List<MediaModelRemote>? = null
) {

    /**
     * Fluent builder: each setter stores its value and returns the builder, and build passes the
     * values on in constructor order.
     */
    class Builder : IBuilder<AddCommentRequest> {
        private var contentId: String? = null
        private var contentType: String? = null
        private var body: String? = null
        /**
         * The setters take non-null values, so a field stays null only when its setter is never
         * called.
         */
        private var attachments: List<MediaModelRemote>? = null

        fun contentId(contentId: String) = apply { this.contentId = contentId }
        fun contentType(contentType: String) = apply { this.contentType = contentType }
        fun body(body: String) = apply { this.body = body }
        fun attachments(attachments: List<MediaModelRemote>) = apply { this.attachments = attachments }

        override fun build() = AddCommentRequest(contentId, contentType, body, attachments)
    }
}
