/*
 * Carries survey filter criteria (title, date range and recipients) between Android components as
 * a Parcelable. The secondary constructor and writeToParcel are a matched pair that must read and
 * write fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package eu.soldebex.android.app.surveys.filter

import android.os.Parcel
import android.os.Parcelable

import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel

data class SurveyFilterModel(
    val title: String?,
    val fromDate: Long?,
    val toDate: Long?,
    val recipients: List<SelectedRecipientModel>?
) : Parcelable {

    /**
     * Reports whether any criterion is set. A null or empty title, a null or 0 date and a null or
     * empty recipient list all count as unset, so SurveyFilterModel("", 0L, null, emptyList()) is
     * empty.
     */
    fun isNotEmpty(): Boolean {
        return !(title.isNullOrEmpty() && (fromDate == null || fromDate == 0L) &&
                (toDate == null || toDate == 0L) && recipients.isNullOrEmpty())
    }

    // Each nullable field is preceded by a presence flag; recipients are written as a count followed by the items
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) {
            SelectedRecipientModel.CREATOR.createFromParcel(parcel)
        }
    )

    /**
     * Writes the title first, then a 1/0 presence flag before each nullable value. An empty
     * recipient list is written as flag 1 with count 0, so it reads back as an empty list rather
     * than null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)

        if (fromDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(fromDate)
        }

        if (toDate == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(toDate)
        }

        if (recipients == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recipients.size)
            recipients.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SurveyFilterModel> {
        override fun createFromParcel(parcel: Parcel): SurveyFilterModel {
            return SurveyFilterModel(parcel)
        }

        override fun newArray(size: Int): Array<SurveyFilterModel?> {
            return arrayOfNulls(size)
        }
    }
}
