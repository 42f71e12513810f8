/*
 * Holds the state of one attachment: its identity, name, url or Uri, status flags such as started,
 * success, error and retry, its progress and its file metadata. It implements Parcelable so it can
 * be passed between Android components. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order. CREATOR builds new instances through that
 * constructor. Equality and hashing use only id. The nested Builder collects values through
 * chained setters, and build() creates the instance from them.
 */
package com.soldebex.domain.entities

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import eu.soldebex.core.domain.entities.IBuilder

data class Attachment(
    var id: Int,
    var name: String,
    var type: Int,
    var url: String,
    var isStarted: Boolean = false,
    var progress: Int = 0,
    var isSuccess: Boolean = false,
    var uri: Uri? = null,
    var isError: Boolean = false,
    var showRetry: Boolean = false,
    var error: String = "",
    var mimeType: String = "",
    var thumbnail: String = "",
    var extension: String = "",
    var stage: Int = -1,
    var isCaptured: Boolean = false,
    var uniqueId: Long = -1,
    var hasID: Boolean = true,
    var maxFileSize: Int? = null,
    var fileSize: String = "",
    var pagesCount: Int = 0
) : Parcelable {
    /**
     * The reads must match writeToParcel in order and type. If one side is reordered and the other
     * is not, every later field shifts. Strings that come back null become empty through
     * orEmpty(). Booleans travel as one byte, and any nonzero byte reads as true. maxFileSize is
     * read with readValue and a safe cast, so a null written by writeValue comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readString().orEmpty(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(Uri::class.java.classLoader),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readLong(),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString().orEmpty(),
        parcel.readInt()
    )

    /**
     * Only id is compared, which replaces the data class equality over all fields. For example,
     * two attachments with id 7 and progress 10 and 90 are equal, so sets and list lookups treat
     * them as the same item.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null || other !is Attachment) {
            return false
        }

        return other.id == this.id
    }

    /**
     * Returns id itself, which matches equals: instances that are equal always get the same hash.
     */
    override fun hashCode(): Int {
        return this.id
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(type)
        parcel.writeString(url)
        parcel.writeByte(if (isStarted) 1 else 0)
        parcel.writeInt(progress)
        parcel.writeByte(if (isSuccess) 1 else 0)
        // uri may be null. writeParcelable records a null marker for it, and the matching
        // readParcelable in the Parcel constructor turns that marker back into null.
        parcel.writeParcelable(uri, flags)
        parcel.writeByte(if (isError) 1 else 0)
        parcel.writeByte(if (showRetry) 1 else 0)
        parcel.writeString(error)
        parcel.writeString(mimeType)
        parcel.writeString(thumbnail)
        parcel.writeString(extension)
        parcel.writeInt(stage)
        parcel.writeByte(if (isCaptured) 1 else 0)
        parcel.writeLong(uniqueId)
        parcel.writeByte(if (hasID) 1 else 0)
        // writeValue is used here instead of writeInt so that a null maxFileSize can be stored. It
        // writes a type tag ahead of the value, and readValue in the Parcel constructor relies on
        // that tag.
        parcel.writeValue(maxFileSize)
        parcel.writeString(fileSize)
        parcel.writeInt(pagesCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Attachment> {
        override fun createFromParcel(parcel: Parcel): Attachment {
            return Attachment(parcel)
        }

        override fun newArray(size: Int): Array<Attachment?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Some defaults here differ from the constructor's. stage starts at 0 instead of -1, and
     * maxFileSize starts at 0 instead of null. An Attachment made by build() therefore never has a
     * null maxFileSize.
     */
    class Builder : IBuilder<Attachment> {

        private var id: Int = 0
        private var name: String = ""
        private var type: Int = 0
        private var url: String = ""
        private var isStarted: Boolean = false
        private var progress: Int = 0
        private var isSuccess: Boolean = false
        private var uri: Uri? = null
        private var isError: Boolean = false
        private var showRetry: Boolean = false
        private var error: String = ""
        private var mimeType: String = ""
        private var thumbnail: String = ""
        private var extension: String = ""
        private var stage: Int = 0
        private var isCaptured: Boolean = false
        private var uniqueId: Long = -1L
        private var hasID: Boolean = true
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
        fun hasID(hasID: Boolean) = apply { this.hasID = hasID }
        fun uri(uri: Uri?) = apply { this.uri = uri }
        fun isError(isError: Boolean) = apply { this.isError = isError }
        fun showRetry(showRetry: Boolean) = apply { this.showRetry = showRetry }
        fun error(error: String) = apply { this.error = error }
        fun mimeType(mimeType: String) = apply { this.mimeType = mimeType }
        fun thumbnail(thumbnail: String) = apply { this.thumbnail = thumbnail }
        fun extension(extension: String) = apply { this.extension = extension }
        fun stage(stage: Int) = apply { this.stage = stage }
        fun captured(isCaptured: Boolean) = apply { this.isCaptured = isCaptured }
        fun uniqueId(uniqueId: Long) = apply { this.uniqueId = uniqueId }

        /**
         * The arguments are positional and must follow the primary constructor's parameter order.
         * Adding a field means updating this call, the Parcel constructor and writeToParcel
         * together.
         */
        override fun build(): Attachment =
            Attachment(
                id,
                name,
                type,
                url,
                isStarted,
                progress,
                isSuccess,
                uri,
                isError,
                showRetry,
                error,
                mimeType,
                thumbnail,
                extension,
                stage,
                isCaptured,
                uniqueId,
                hasID,
                maxFileSize,
                fileSize,
                pagesCount
            )

    }
}
