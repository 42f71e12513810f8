package eu.soldebex.android.app.children.registration.info

import android.os.Parcel
import android.os.Parcelable

/**
 * An institution the child can be registered in, with the child's class there and the classes it
 * offers. isSelected is left out of equality, so a selected copy still matches its list item.
 */
data class RegInfoInstitutionModelView(
    val id: String = "",
    val name: String = "",
    val childClass: InstitutionClassModelView = InstitutionClassModelView(),
    val classViews: List<InstitutionClassModelView> = emptyList()
) : Parcelable {

    var isSelected: Boolean = false

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readParcelable(InstitutionClassModelView::class.java.classLoader) ?: InstitutionClassModelView(),
        parcel.createTypedArrayList(InstitutionClassModelView.CREATOR) ?: emptyList()
    ) {
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeParcelable(childClass, flags)
        parcel.writeTypedList(classViews)
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RegInfoInstitutionModelView> {
        override fun createFromParcel(parcel: Parcel): RegInfoInstitutionModelView = RegInfoInstitutionModelView(parcel)

        override fun newArray(size: Int): Array<RegInfoInstitutionModelView?> = arrayOfNulls(size)
    }
}
