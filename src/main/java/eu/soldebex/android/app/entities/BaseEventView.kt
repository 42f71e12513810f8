/*
 * Carries an event's display fields, including recipients, dates, times, reply deadline,
 * invitation counts and photo, and moves them through Android Parcels. writeToParcel writes the
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. Adding, removing or reordering a field must be done the same way in both
 * places, or every later read picks up the wrong value.
 */
package eu.soldebex.android.app.entities

import android.os.Parcel
import android.os.Parcelable

open class BaseEventView(
	var id: String = "",
	var institutionId: String = "",
	var title: String = "",
	var description: String = "",
	var recipients: List<RecipientView> = listOf(),
	var remainingRecipients: String = "",
	var date: String = "",
	var dateDisplay: String = "",
	var dayOfWeek: String = "",
	var day: String = "",
	var month: String = "",
	var startTime: String = "",
	var startTimeDisplay: String = "",
	var endTime: String = "",
	var endTimeDisplay: String = "",
	var rsvbRequired: Boolean = false,
	var eventFor: String = "",
	var replyDate: String = "",
	var replyDateDisplay: String = "",
	var replyDateRemaining: Int = 0,
	var sendReminder: Boolean = false,
	var totalInvitedChildren: Int = 0,
	var totalInvitedAdults: Int = 0,
	var photo: String? = "",
	var showPhoto: Boolean = false
) : Parcelable {

	/**
	 * Null strings read back become "", except photo, which stays nullable. The !! on the
	 * recipients list throws if the parcel held a null list in that position.
	 */
	constructor(parcel: Parcel) : this(
		id = parcel.readString() ?: "",
		institutionId = parcel.readString() ?: "",
		title = parcel.readString() ?: "",
		description = parcel.readString() ?: "",
		recipients = parcel.createTypedArrayList(RecipientView.CREATOR)!!,
		remainingRecipients = parcel.readString() ?: "",
		date = parcel.readString() ?: "",
		dateDisplay = parcel.readString() ?: "",
		dayOfWeek = parcel.readString() ?: "",
		day = parcel.readString() ?: "",
		month = parcel.readString() ?: "",
		startTime = parcel.readString() ?: "",
		startTimeDisplay = parcel.readString() ?: "",
		endTime = parcel.readString() ?: "",
		endTimeDisplay = parcel.readString() ?: "",
		rsvbRequired = parcel.readByte() != 0.toByte(),
		eventFor = parcel.readString() ?: "",
		replyDate = parcel.readString() ?: "",
		replyDateDisplay = parcel.readString() ?: "",
		replyDateRemaining = parcel.readInt(),
		sendReminder = parcel.readByte() != 0.toByte(),
		totalInvitedChildren = parcel.readInt(),
		totalInvitedAdults = parcel.readInt(),
		photo = parcel.readString(),
		showPhoto = parcel.readByte() != 0.toByte()
	)

	/**
	 * Must follow the constructor's read order field for field. Recipients are written with
	 * writeTypedList, so RecipientView.CREATOR can rebuild each one.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(id)
		parcel.writeString(institutionId)
		parcel.writeString(title)
		parcel.writeString(description)
		parcel.writeTypedList(recipients)
		parcel.writeString(remainingRecipients)
		parcel.writeString(date)
		parcel.writeString(dateDisplay)
		parcel.writeString(dayOfWeek)
		parcel.writeString(day)
		parcel.writeString(month)
		parcel.writeString(startTime)
		parcel.writeString(startTimeDisplay)
		parcel.writeString(endTime)
		parcel.writeString(endTimeDisplay)
		// Booleans are stored as bytes, 1 for true and 0 for false. The constructor turns any
		// non-zero byte back into true.
		parcel.writeByte(if (rsvbRequired) 1 else 0)
		parcel.writeString(eventFor)
		parcel.writeString(replyDate)
		parcel.writeString(replyDateDisplay)
		parcel.writeInt(replyDateRemaining)
		parcel.writeByte(if (sendReminder) 1 else 0)
		parcel.writeInt(totalInvitedChildren)
		parcel.writeInt(totalInvitedAdults)
		parcel.writeString(photo)
		parcel.writeByte(if (showPhoto) 1 else 0)
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The Parcelable framework looks up this CREATOR to rebuild instances. newArray returns an
	 * array of the requested size filled with nulls, for the framework to fill in.
	 */
	companion object CREATOR : Parcelable.Creator<BaseEventView> {
		override fun createFromParcel(parcel: Parcel): BaseEventView {
			return BaseEventView(parcel)
		}

		override fun newArray(size: Int): Array<BaseEventView?> {
			return arrayOfNulls(size)
		}
	}
}
