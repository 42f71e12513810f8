/*
 * Represents a folder or document item, marked by its type string, with selection flags and
 * sharing details. It can pass between Android components as a Parcel: writeToParcel writes the
 * fields and the Parcel constructor reads them back in the same order. Equality depends only on
 * type and id. The builder offers a second way to create items, and there documentUrl and
 * documentMimeType are never null.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class FoldersDocumentModelView(
    var id: String = "",
    var name: String = "",
    var creationDate: String = "",
    var documentUrl: String? = "",
    var documentMimeType: String? = "",
    var type: String = "",
    var isSelectedToMove: Boolean = false,
    var hasContent: Boolean = false,
    var sharingLevel: SharingLevel = SharingLevel.VIEW_ONLY,
    var recipientsCount: Int = 0,
    var isCheckedToShare: Boolean = false,
    var creator: String = ""
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any reordering must be made
     * in both places. Null strings become empty, except documentUrl and documentMimeType, which
     * stay null. A missing or unknown sharing level name makes valueOf throw
     * IllegalArgumentException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readString(),
        parcel.readString() ?: "",
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        SharingLevel.valueOf(parcel.readString() ?: ""),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString() ?: ""
    )

    /**
     * Booleans are written as bytes 1 or 0. The sharing level is written by its enum name so that
     * the constructor can look it up with valueOf.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(creationDate)
        parcel.writeString(documentUrl)
        parcel.writeString(documentMimeType)
        parcel.writeString(type)
        parcel.writeByte(if (isSelectedToMove) 1 else 0)
        parcel.writeByte(if (hasContent) 1 else 0)
        parcel.writeString(sharingLevel.name)
        parcel.writeInt(recipientsCount)
        parcel.writeByte(if (isCheckedToShare) 1 else 0)
        parcel.writeString(creator)
    }

    // Two items are the same when they share type and id
    override fun equals(other: Any?): Boolean {
        // Every other field is ignored. Changing name or the flags keeps two items equal, but
        // changing id or type while an item sits in a hash-based set breaks lookups.
        if (other !is FoldersDocumentModelView) return false
        return type == other.type && id == other.id
    }

    /**
     * Agrees with equals, because equal items always share an id. A folder and a document with id
     * "7" share a hash but are not equal.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Returns 0, since no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * isSelected and isChecked are passed by position into isSelectedToMove and isCheckedToShare.
     */
    class Builder : IBuilder<FoldersDocumentModelView> {
        private var id: String = ""
        private var name: String = ""
        private var creationDate: String = ""
        private var documentUrl: String = ""
        private var documentMimeType: String = ""
        private var type: String = ""
        private var isSelected: Boolean = false
        private var hasContent: Boolean = false
        private var sharingLevel: SharingLevel = SharingLevel.VIEW_ONLY
        private var recipientsCount: Int = 0
        private var isChecked: Boolean = false
        private var creator: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun creationDate(creationDate: String) = apply { this.creationDate = creationDate }
        fun documentUrl(documentUrl: String) = apply { this.documentUrl = documentUrl }
        fun documentMimeType(documentMimeType: String) =
            apply { this.documentMimeType = documentMimeType }

        fun type(type: String) = apply { this.type = type }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }
        fun hasContent(hasContent: Boolean) = apply { this.hasContent = hasContent }
        fun sharingLevel(sharingLevel: SharingLevel) = apply { this.sharingLevel = sharingLevel }
        fun recipientsCount(recipientsCount: Int) = apply { this.recipientsCount = recipientsCount }
        fun isChecked(isChecked: Boolean) = apply { this.isChecked = isChecked }
        fun creator(creator: String) = apply { this.creator = creator }

        override fun build(): FoldersDocumentModelView = FoldersDocumentModelView(
            id,
            name,
            creationDate,
            documentUrl,
            documentMimeType,
            type,
            isSelected,
            hasContent,
            sharingLevel,
            recipientsCount,
            isChecked,
            creator
        )
    }

    /**
     * The parcel stores these enum names, not the lowercase strings in SharingLevelTypes below.
     */
    enum class SharingLevel { HAS_OWNERSHIP, VIEW_ONLY }
    object SharingLevelTypes {
        const val HAS_OWNERSHIP = "has_ownership"
        const val VIEW_ONLY = "can_view"
    }

    /**
     * These are values for the type field. Because equals also compares type, a folder and a
     * document with the same id count as different items.
     */
    object TYPE {
        const val FOLDER_TYPE = "folder"
        const val DOCUMENT_TYPE = "document"
    }

    /**
     * Android uses CREATOR to rebuild items through the Parcel constructor. newArray returns an
     * array of nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<FoldersDocumentModelView> {
        override fun createFromParcel(parcel: Parcel): FoldersDocumentModelView {
            return FoldersDocumentModelView(parcel)
        }

        override fun newArray(size: Int): Array<FoldersDocumentModelView?> {
            return arrayOfNulls(size)
        }
    }
}
