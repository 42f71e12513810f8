/*
 * Child entry with hand-written Parcelable code. writeToParcel and the Parcel constructor use the
 * same order (id, fullName, avatar) and must stay in step.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

data class ClassChildView(
    val id: String = "",
    val fullName: String = "",
    val avatar: String = ""
) : Parcelable {

    /**
     * A null string read back becomes empty through orEmpty.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty(),
        parcel.readString().orEmpty()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(fullName)
        parcel.writeString(avatar)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Android's Parcelable lookup finds it as a static field.
     */
    companion object CREATOR : Parcelable.Creator<ClassChildView> {
        override fun createFromParcel(parcel: Parcel): ClassChildView = ClassChildView(parcel)

        override fun newArray(size: Int): Array<ClassChildView?> = arrayOfNulls(size)
    }

    class TestBuilder {
        companion object {
            fun buildList() = listOf(ClassChildView("1", "Alice Smith"))
        }
    }
}
