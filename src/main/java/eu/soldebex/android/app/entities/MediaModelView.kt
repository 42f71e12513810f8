/*
 * A media item with name, URL, file type code, MIME type, thumbnail and an isSubmitting flag,
 * Parcelable by hand with writes and reads in matching order.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

data class MediaModelView(
    val id: String = "",
    val name: String = "",
    val url: String = "",
    val fileType: Int = 0,
    val mimeType: String = "",
    val thumbnailUrl: String = "",
    val isSubmitting: Boolean = false
) : Parcelable {

    /**
     * fileType comes back through readInt, and isSubmitting is true for any non-zero byte,
     * matching the writeInt and the 1 or 0 byte that writeToParcel writes. A null string becomes
     * empty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readInt(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeInt(fileType)
        parcel.writeString(mimeType)
        parcel.writeString(thumbnailUrl)
        parcel.writeByte(if (isSubmitting) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MediaModelView> {
        override fun createFromParcel(parcel: Parcel): MediaModelView = MediaModelView(parcel)

        override fun newArray(size: Int): Array<MediaModelView?> = arrayOfNulls(size)
    }
}
