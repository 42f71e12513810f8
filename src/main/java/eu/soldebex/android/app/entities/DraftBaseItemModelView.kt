/*
 * Holds one draft entry for a multi-type list and carries it between Android components as a
 * Parcelable. The list adapter reads getItemType to choose a layout from the stored type.
 * writeToParcel writes the fields in a fixed order, and CREATOR rebuilds the item through the
 * Parcel constructor, which must read them back in that same order. The selection flags are plain
 * UI state.
 */
package eu.soldebex.android.app.entities

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView

class DraftBaseItemModelView : MultiItemEntity, Parcelable {

    var draftId: Int? = null

    var type = 0

    var updatedAt: String? = null

    lateinit var newsFeedBaseItemModelView: NewsFeedBaseItemModelView

    lateinit var observationBaseItemModelView: ChildJourneyModelView

    var isSelectionMode = false
    var isSelected = false

    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) {
        // writeValue stores draftId with a type tag, so readValue gives back null when the id was
        // null, and the safe cast leaves any non-Int value as null.
        draftId = parcel.readValue(Int::class.java.classLoader) as? Int
        type = parcel.readInt()
        updatedAt = parcel.readString()
        // A null written by writeParcelable comes back as null, so a fresh
        // NewsFeedBaseItemModelView is used to keep the lateinit field initialised.
        newsFeedBaseItemModelView = (parcel.readParcelable(NewsFeedBaseItemModelView::class.java.classLoader)
            ?: NewsFeedBaseItemModelView())
        observationBaseItemModelView = TODO("observationBaseItemModelView")
    }

    constructor(
        draftId: Int? = null,
        type: Int = 0,
        updatedAt: String? = null,
        newsFeedBaseItemModelView: NewsFeedBaseItemModelView,
        observationBaseItemModelView: ChildJourneyModelView,
        isSelectionMode: Boolean = false,
        isSelected: Boolean = false
    ) {
        this.draftId = draftId
        this.type = type
        this.updatedAt = updatedAt
        this.newsFeedBaseItemModelView = newsFeedBaseItemModelView
        this.observationBaseItemModelView = observationBaseItemModelView
        this.isSelectionMode = isSelectionMode
        this.isSelected = isSelected
    }

    /**
     * The multi-item adapter calls this to pick a view layout, so two drafts with the same type
     * share one layout.
     */
    override fun getItemType(): Int = type

    override fun toString(): String {
        return draftId.toString()
    }

    /**
     * Only these four values are written, in the order the Parcel constructor reads them, so a
     * rebuilt item starts with both selection flags false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(draftId)
        parcel.writeInt(type)
        parcel.writeString(updatedAt)
        parcel.writeParcelable(newsFeedBaseItemModelView, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DraftBaseItemModelView> {
        override fun createFromParcel(parcel: Parcel): DraftBaseItemModelView {
            return DraftBaseItemModelView(parcel)
        }

        override fun newArray(size: Int): Array<DraftBaseItemModelView?> {
            return arrayOfNulls(size)
        }
    }

}
