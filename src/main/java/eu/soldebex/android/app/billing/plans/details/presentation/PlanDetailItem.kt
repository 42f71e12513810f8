/*
 * Holds a title and text pair that can be passed through a Parcel. The Builder defaults both to
 * empty strings. writeToParcel and Creator must handle the two fields in the same order.
 */
package eu.soldebex.android.app.billing.plans.details.presentation

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import eu.soldebex.core.domain.entities.IBuilder

data class PlanDetailItem(val title: CharSequence, val text: CharSequence) :
    Parcelable {

    class Builder : IBuilder<PlanDetailItem> {

        private var title: String = ""

        private var text: String = ""

        fun title(title: String) = apply { this.title = title }

        fun text(text: String) = apply { this.text = text }

        override fun build() =
            PlanDetailItem(
                title = title,
                text = text
            )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * TextUtils writes the CharSequence so that supported styling spans survive; title goes first,
     * then text.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        TextUtils.writeToParcel(title, out, flags)
        TextUtils.writeToParcel(text, out, flags)
    }

    class Creator : Parcelable.Creator<PlanDetailItem> {
        override fun createFromParcel(parcel: Parcel): PlanDetailItem {
            // Reads title first, then text, matching the write order; swapping them would swap the
            // fields.
            return PlanDetailItem(
                title = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel),
                text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<PlanDetailItem>(size)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PlanDetailItem> = Creator()
    }
}
