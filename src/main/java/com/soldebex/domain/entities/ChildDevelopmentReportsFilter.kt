/*
 * Holds the options for filtering child development reports and carries them between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so the two must change together. Enums travel by constant name, and
 * the four string lists keep null separate from empty across the round trip.
 */
package com.soldebex.domain.entities

import android.os.Parcel
import android.os.Parcelable

data class ChildDevelopmentReportsFilter(
    var showType: ShowType = ShowType.DETAILED_PERCENTAGE,
    var progressType: ProgressType = ProgressType.PROGRESS_AS_OF,
    var gender: String = "",
    var fromDate: Long = -1,
    var toDate: Long = -1,
    var author: List<String>? = null,
    var keyWorker: List<String>? = null,
    var classRoom: List<String>? = null,
    var childs: List<String>? = null
) : Parcelable {

    enum class ShowType {
        DETAILED_PERCENTAGE, OVERALL_AGE_BAND
    }

    enum class ProgressType {
        PROGRESS_AS_OF, COMPARE_PROGRESS, COMPARE_BASELINE
    }

    /**
     * Rebuilds the enums with valueOf on the stored name, so renaming a constant breaks reading
     * parcels written under the old name.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().orEmpty().let { ShowType.valueOf(it) },
        parcel.readString().orEmpty().let { ProgressType.valueOf(it) },
        parcel.readString().orEmpty(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList()
    ) {
    }

    /**
     * Field order here is the wire format that the Parcel constructor mirrors.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(showType.name)
        parcel.writeString(progressType.name)
        parcel.writeString(gender)
        parcel.writeLong(fromDate)
        parcel.writeLong(toDate)
        // A null list written here comes back as null from createStringArrayList, not as an empty
        // list.
        parcel.writeStringList(author)
        parcel.writeStringList(keyWorker)
        parcel.writeStringList(classRoom)
        parcel.writeStringList(childs)
    }

    /**
     * Returns 0 because no file descriptors are carried.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object through the name CREATOR when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<ChildDevelopmentReportsFilter> {
        override fun createFromParcel(parcel: Parcel): ChildDevelopmentReportsFilter {
            return ChildDevelopmentReportsFilter(parcel)
        }

        override fun newArray(size: Int): Array<ChildDevelopmentReportsFilter?> {
            return arrayOfNulls(size)
        }
    }
}
