/*
 * Describes one folder in a document path by its ID, name, parent name and sharing level, and lets
 * it travel in a Parcel. writeToParcel writes the four values as strings in a fixed order, and the
 * Parcel constructor reads them back in that same order, so the two must change together. Equality
 * and hashing use folderID alone, so entries with the same ID but different names count as one in
 * sets and maps. The Builder offers the same defaults as the primary constructor.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.core.domain.entities.IBuilder

data class DocumentPathModel(
    var folderID: String = "",
    var folderName: String = "",
    var folderParentName: String = "",
    var sharingLevel: FoldersDocumentModelView.SharingLevel = FoldersDocumentModelView.SharingLevel.VIEW_ONLY
) : Parcelable {

    /**
     * Named constants for folderID values; because equals compares folderID only, any path
     * carrying one of these IDs equals any other path with the same ID.
     */
    object IDs {
        val HOME_DIRECTORY_ID = ""
        val SHARED_WITH_ME_ID = "-1"
    }

    /**
     * Reads the fields in the order writeToParcel writes them, and a null string becomes empty.
     * valueOf throws IllegalArgumentException when the stored name matches no SharingLevel
     * constant.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        FoldersDocumentModelView.SharingLevel.valueOf(parcel.readString() ?: "")
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(folderID)
        parcel.writeString(folderName)
        parcel.writeString(folderParentName)
        // The enum is stored by name, so renaming a SharingLevel constant breaks reading parcels
        // that were written with the old name.
        parcel.writeString(sharingLevel.name)
    }

    override fun describeContents(): Int = 0

    class Builder:
        IBuilder<DocumentPathModel>{

        private var folderID: String = ""
        private var folderName:String = ""
        private var folderParentName: String = ""
        private var sharingLevel: FoldersDocumentModelView.SharingLevel = FoldersDocumentModelView.SharingLevel.VIEW_ONLY

        fun folderID(folderID: String) = apply { this.folderID = folderID }
        fun folderName(folderName: String) = apply { this.folderName = folderName }
        fun folderParentName(folderParentName: String) = apply { this.folderParentName = folderParentName }
        fun sharingLevel(sharingLevel: FoldersDocumentModelView.SharingLevel) = apply { this.sharingLevel = sharingLevel }

        override fun build() = DocumentPathModel(
            folderID = folderID,
            folderName = folderName,
            folderParentName = folderParentName,
            sharingLevel = sharingLevel
        )
    }

    // Paths are identified by folder ID only
    override fun equals(other: Any?): Boolean {
        // Returns false when other is null or is not a DocumentPathModel. Name, parent name and
        // sharing level are ignored here.
        return (other as? DocumentPathModel)?.folderID == folderID
    }

    /**
     * Kept consistent with equals, since both depend only on folderID.
     */
    override fun hashCode(): Int {
        return folderID.hashCode()
    }

    /**
     * Android looks up a Parcelable's creator through a static field named CREATOR, and naming the
     * companion object CREATOR produces that field.
     */
    companion object CREATOR : Parcelable.Creator<DocumentPathModel> {
        override fun createFromParcel(parcel: Parcel): DocumentPathModel {
            return DocumentPathModel(parcel)
        }

        override fun newArray(size: Int): Array<DocumentPathModel?> {
            return arrayOfNulls(size)
        }
    }

}
