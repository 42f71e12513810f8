/*
 * Request body for liking content: content type, content id and an integer action, plus a fluent
 * builder.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

data class LikeRequest(@SerializedName("content_type") val contentType: String,
                       @SerializedName("content_id") val contentID: String,
                       @SerializedName("action") val action: Int) {

    /**
     * Setters chain through apply. Since the constructor itself has no defaults, any field left
     * unset is sent with the builder's value: an empty string, or 0 for action.
     */
    class Builder : IBuilder<LikeRequest> {
        private var contentType: String = ""
        private var contentID: String = ""
        private var action: Int = 0

        fun contentType(contentType: String) = apply { this.contentType = contentType }
        fun contentID(contentID: String) = apply { this.contentID = contentID }
        fun action(action: Int) = apply { this.action = action }

        override fun build(): LikeRequest = LikeRequest(contentType, contentID, action)
    }
}
