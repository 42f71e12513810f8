/*
 * Comment view with hand-written Parcelable code and mutable body, like and editing state. As a
 * data class, its equality covers all seven fields, mutable ones included.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable
import com.soldebex.domain.entities.Attachment

data class CommentModelView(
    val id: String = "",
    var body: String = "",
    val user: UserModelView = UserModelView(),
    val attachments: List<Attachment> = emptyList(),
    var isLiked: Boolean = false,
    var totalLikes: Int = 0,
    var isEditing: Boolean = false
) : Parcelable {

    /**
     * Reads in write order. A missing user becomes an empty UserModelView, missing attachments an
     * empty list, and null strings empty strings.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readParcelable(UserModelView::class.java.classLoader) ?: UserModelView(),
        parcel.createTypedArrayList(Attachment.CREATOR).orEmpty(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(body)
        // writeParcelable records the user's class, so the read side needs UserModelView's class
        // loader.
        parcel.writeParcelable(user, flags)
        // Read back with Attachment.CREATOR, so only Attachment items fit here.
        parcel.writeTypedList(attachments)
        parcel.writeByte(if (isLiked) 1 else 0)
        parcel.writeInt(totalLikes)
        parcel.writeByte(if (isEditing) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CommentModelView> {
        override fun createFromParcel(parcel: Parcel): CommentModelView = CommentModelView(parcel)

        override fun newArray(size: Int): Array<CommentModelView?> = arrayOfNulls(size)
    }
}
