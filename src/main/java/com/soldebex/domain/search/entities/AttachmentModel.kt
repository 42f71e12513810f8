/*
 * Holds one attachment with read-only fields that default to zero or empty strings. A nested
 * builder collects values through chained setters and turns them into a model. Each setter updates
 * the builder and returns the same builder, and build reads whatever is set at that moment.
 */
package com.soldebex.domain.search.entities

import eu.soldebex.core.domain.entities.IBuilder

data class AttachmentModel(
    val id: Int = 0,
    val url: String = "",
    val name: String = "",
    val type: String = "",
    val mimeType: String = "",
    val thumbnailUrl: String = "") {

    class Builder: IBuilder<AttachmentModel> {

        /**
         * Builder fields start with the same defaults as the model, so any value left unset comes
         * out as zero or an empty string.
         */
        private var id: Int = 0
        private var url = ""
        private var name = ""
        private var type = ""
        private var mimeType = ""
        private var thumbnailUrl = ""

        fun id(id: Int): Builder {
            this.id = id
            return this
        }

        fun url(url: String): Builder {
            this.url = url
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun type(type: String): Builder {
            this.type = type
            return this
        }

        fun mimeType(mimeType: String): Builder {
            this.mimeType = mimeType
            return this
        }

        fun thumbnailUrl(thumbnailUrl: String): Builder {
            this.thumbnailUrl = thumbnailUrl
            return this
        }

        /**
         * Each call creates a new model, so changing the builder later does not affect models
         * already built.
         */
        override fun build(): AttachmentModel {
            return AttachmentModel(id, url, name, type, mimeType, thumbnailUrl)
        }
    }
}
