/*
 * Holds one child tag entry with name, avatar, class, selection flag and string-typed paging
 * fields, and implements Parcelable. CREATOR rebuilds an instance through the Parcel constructor,
 * which must read fields in the order writeToParcel writes them.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

class ChildTagItemModelView(
    var id: String = "",
    var tagId: String = "",
    var fullName: String = "",
    var avatar: String = "",
    var classModel: ClassView = ClassView(),
    var selected: Boolean = false,
    var currentPage: String = "0",
    var firstPageUrl: String = "",
    var from: String = "",
    var lastPage: String = "0",
    var path: String = "",
    var perPage: String = "",
    var to: String = "",
    var total: String = ""
): Parcelable {
    /**
     * A null string read from the parcel falls back to an empty string, while a null classModel
     * throws through the non-null assertion.
     */
    constructor(parcel: Parcel) : this(
            id = parcel.readString() ?: "",
            tagId = parcel.readString() ?: "",
            fullName = parcel.readString() ?: "",
            avatar = parcel.readString() ?: "",
            classModel = parcel.readParcelable<Parcelable>(ClassView::class.java.classLoader)!! as ClassView,
            selected = TODO("selected")
    )

    /**
     * Writes id, tagId, fullName, avatar, then classModel. The Parcel constructor reads them back
     * in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(tagId)
        parcel.writeString(fullName)
        parcel.writeString(avatar)
        parcel.writeParcelable(classModel as Parcelable, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChildTagItemModelView> {
        override fun createFromParcel(parcel: Parcel): ChildTagItemModelView {
            return ChildTagItemModelView(parcel)
        }

        override fun newArray(size: Int): Array<ChildTagItemModelView?> {
            return arrayOfNulls(size)
        }
    }
}
