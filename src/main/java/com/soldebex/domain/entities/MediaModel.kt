/*
 * Describes one media attachment that can pass between Android components as a Parcelable, and can
 * be created directly or through the nested Builder. writeToParcel writes the nine fields in
 * declaration order, and Creator.createFromParcel reads them back in the same order with matching
 * types, so the two methods must always change together. The companion object holds integer
 * file-type codes stored in fileType, and mapItemType translates those codes into
 * MediaModelRemote's type values.
 */
package com.soldebex.domain.entities

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Suppresses the lint check on the Parcelable creator, since CREATOR is supplied by hand in the
 * companion object.
 */
@SuppressLint("ParcelCreator")
data class MediaModel(
    var id:            String = "",
    var name:          String = "",
    var url:           String = "",
    var fileType:      Int    = 0,
    var mimeType:      String = "",
    var thumbnailUrl:  String = "",
    var uniqueId:      Long   = -1,
    var fileSize:      String = "",
    var pagesCount:    Int    = 0) : Parcelable
{
    // The write order defines the parcel layout: three strings, an int, two strings, a long, a
    // string, an int. Reordering here without the same change in createFromParcel would make
    // values land in the wrong fields.
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(id)
            writeString(name)
            writeString(url)
            writeInt(fileType)
            writeString(mimeType)
            writeString(thumbnailUrl)
            writeLong(uniqueId)
            writeString(fileSize)
            writeInt(pagesCount)
        }
    }

    // Returns 0 because only strings and primitives are written, with no file descriptors.
    override fun describeContents(): Int = 0

    companion object {
        val FILE_TYPE_IMAGE = 0
        val FILE_TYPE_VIDEO = 1
        val FILE_TYPE_DOCUMENT = 2
        val FILE_TYPE_REPORT = 3
        val FILE_TYPE_MORE = 4
        val FILE_TYPE_DOCUMENT_XLS = 5
        val FILE_TYPE_DOCUMENT_XLSX = 6
        val FILE_TYPE_DOCUMENT_CSV = 7
        const val PHOTO_TYPE = "photo"
        const val VIDEO_TYPE = "video"
        const val DOCUMENT_TYPE = "document"

        @JvmField val CREATOR: Parcelable.Creator<MediaModel> = Creator()

        /**
         * Only codes 0, 1 and 2 get their own mapping, and every other code falls back to the
         * remote image type. For example, FILE_TYPE_REPORT (3) or FILE_TYPE_DOCUMENT_XLSX (6) both
         * return MediaModelRemote.FILE_TYPE_IMAGE.
         */
        fun mapItemType(type: Int): String {
            return when {
                type ==  FILE_TYPE_IMAGE ->  MediaModelRemote.FILE_TYPE_IMAGE
                type ==  FILE_TYPE_VIDEO -> MediaModelRemote.FILE_TYPE_VIDEO
                type ==  FILE_TYPE_DOCUMENT -> MediaModelRemote.FILE_TYPE_DOCUMENT
                else -> MediaModelRemote.FILE_TYPE_IMAGE
            }
        }
    }

    class Builder: IBuilder<MediaModel> {
        private var id: String = ""
        private var name: String = ""
        private var url: String = ""
        private var fileType: Int = 0
        private var mimeType: String = ""
        /**
         * Named thumbnail here, but build() passes it into the model's thumbnailUrl.
         */
        private var thumbnail: String = ""
        private var uniqueId: Long = -1
        private var fileSize: String = ""
        private var pagesCount: Int = 0

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun url(url: String) = apply { this.url = url }
        fun fileType(fileType: Int) = apply { this.fileType = fileType }
        fun mimeType(mimeType: String) = apply { this.mimeType = mimeType }
        fun thumbnail(thumbnail: String) = apply { this.thumbnail = thumbnail }
        fun uniqueId(uniqueId: Long) = apply { this.uniqueId = uniqueId }
        fun fileSize(fileSize: String) = apply { this.fileSize = fileSize }
        fun pagesCount(pagesCount: Int) = apply { this.pagesCount = pagesCount }

        /**
         * Arguments are positional and must follow the constructor's field order.
         */
        override fun build(): MediaModel = MediaModel(id, name, url, fileType, mimeType, thumbnail, uniqueId, fileSize, pagesCount)
    }

    class Creator : Parcelable.Creator<MediaModel> {
        /**
         * Reads values in exactly the order writeToParcel wrote them. The !! assertions throw a
         * NullPointerException if a string slot reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): MediaModel {
            return MediaModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt())
        }

        /**
         * Gives the Parcel framework an array of the requested size, filled with nulls, for
         * unmarshalling arrays of this type.
         */
        override fun newArray(size: Int): Array<MediaModel?> {
            return arrayOfNulls(size)
        }
    }
}
