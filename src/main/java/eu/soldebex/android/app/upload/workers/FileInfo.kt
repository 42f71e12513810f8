/*
 * Pairs an optional attachment with a type string; the Builder lets callers set either field in
 * any order, and leaves attachment null and type empty when they are not set.
 */
package eu.soldebex.android.app.upload.workers

import com.soldebex.domain.entities.Attachment

import eu.soldebex.core.domain.entities.IBuilder

data class FileInfo(
    val attachment: Attachment?,
    val type: String
) {
    class Builder : IBuilder<FileInfo> {
        private var attachment: Attachment? = null
        private var type: String = ""

        fun attachment(attachment: Attachment?) = apply { this.attachment = attachment }
        fun type(type: String) = apply { this.type = type }

        override fun build(): FileInfo = FileInfo(
            attachment = attachment,
            type = type
        )
    }
}
