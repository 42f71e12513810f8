/*
 * Defines the Realm-persisted record of an attachment: identity, URL or URI, progress and stage,
 * success and error flags, and file metadata such as MIME type, size and page count. Realm model
 * classes must be open and need a no-argument constructor, which the secondary constructor
 * supplies. The nested Builder holds the same fields with matching defaults and passes them
 * positionally to the primary constructor in build.
 */
package eu.soldebex.data.jobs.models

import eu.soldebex.core.domain.entities.IBuilder
import io.realm.RealmObject

/**
 * Only progress, maxFileSize, fileSize and pagesCount have defaults in the primary constructor;
 * every other parameter must be passed.
 */
open class AttachmentRealm(
    var id: Int,
    var name: String, var type: Int, var url: String,
    var isStarted: Boolean,
    var progress: Int = 0, var isSuccess: Boolean, var uriString: String,
    var isError: Boolean, var showRetry: Boolean, var error: String,
    var mimeType: String, var thumbnail: String, var extension: String, var stage: Int,
    var isCaptured: Boolean, var uniqueId: Long, var maxFileSize: Int = 0, var fileSize: String = "",
    var pagesCount: Int = 0
) : RealmObject() {

    /**
     * These defaults match the Builder's: zero for numbers, empty strings, false flags, and -1 for
     * uniqueId.
     */
    constructor():this(
        0, "", 0, "", false, 0, false, "", false, false, "", "", "", "", 0,
        false, -1, 0, "",0)

    /**
     * Each setter returns the builder through apply, so calls chain. Fields that are never set
     * keep the defaults below, so build never lacks a value.
     */
    class Builder : IBuilder<AttachmentRealm> {

        private var id: Int = 0
        private var name: String = ""
        private var type: Int = 0
        private var url: String = ""
        private var isStarted: Boolean = false
        private var progress: Int = 0
        private var isSuccess: Boolean = false
        private var uriString: String = ""
        private var isError: Boolean = false
        private var showRetry: Boolean = false
        private var error: String = ""
        private var mimeType: String = ""
        private var thumbnail: String = ""
        private var extension: String = ""
        private var stage: Int = 0
        private var isCaptured: Boolean = false
        // uniqueId starts at -1 rather than 0, unlike every other numeric field.
        private var uniqueId: Long = -1
        private var maxFileSize: Int = 0
        private var fileSize: String = ""
        private var pagesCount: Int = 0

        fun fileSize(fileSize: String) = apply { this.fileSize = fileSize }
        fun pagesCount(pagesCount: Int) = apply { this.pagesCount = pagesCount }
        fun maxFileSize(maxFileSize: Int) = apply { this.maxFileSize = maxFileSize }
        fun id(id: Int) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun type(type: Int) = apply { this.type = type }
        fun url(url: String) = apply { this.url = url }
        fun isStarted(isStarted: Boolean) = apply { this.isStarted = isStarted }
        fun progress(progress: Int) = apply { this.progress = progress }
        fun isSuccess(isSuccess: Boolean) = apply { this.isSuccess = isSuccess }
        fun uriString(uriString: String) = apply { this.uriString = uriString }
        fun isError(isError: Boolean) = apply { this.isError = isError }
        fun showRetry(showRetry: Boolean) = apply { this.showRetry = showRetry }
        fun error(error: String) = apply { this.error = error }
        fun mimeType(mimeType: String) = apply { this.mimeType = mimeType }
        fun thumbnail(thumbnail: String) = apply { this.thumbnail = thumbnail }
        fun extenstion(extension: String) = apply { this.extension = extension }
        fun stage(stage: Int) = apply { this.stage = stage }
        // The setter is named captured, yet it writes isCaptured.
        fun captured(isCaptured: Boolean) = apply { this.isCaptured = isCaptured }
        fun uniqueId(uniqueId: Long) = apply { this.uniqueId = uniqueId }

        // Arguments are positional and must follow the primary constructor's order. Swapping two
        // fields of the same type, such as name and url, would still compile but store each value
        // in the wrong property.
        override fun build(): AttachmentRealm = AttachmentRealm(
            id, name, type, url, isStarted, progress, isSuccess, uriString,
            isError, showRetry, error, mimeType, thumbnail, extension, stage,
            isCaptured, uniqueId,maxFileSize, fileSize, pagesCount
        )
    }
}
