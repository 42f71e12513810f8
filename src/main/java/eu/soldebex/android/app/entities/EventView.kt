/*
 * Parcelable snapshot of one event with its recipients, display-ready date and time strings, reply
 * rules and counts, a meeting model and the replies list. Only isSelected is var, but replies is a
 * mutable list whose contents can change even though the reference is fixed.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import com.soldebex.domain.entities.ZoomMeetingModel
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code from these constructor properties, so each property type,
 * including the nested view lists and ZoomMeetingModel, must be one it can write.
 */
@Parcelize
data class EventView(
    val id: String = "",
    val institutionId: String = "",
    val title: String = "",
    val description: String = "",
    val recipients: List<RecipientView> = emptyList(),
    val remainingRecipients: String = "",
    val date: String = "",
    val dateDisplay: String = "",
    val dayOfWeek: String = "",
    val day: String = "",
    val month: String = "",
    val startTime: String = "",
    val startTimeDisplay: String = "",
    val endTime: String = "",
    val endTimeDisplay: String = "",
    val rsvbRequired: Boolean = false,
    val eventFor: String = "",
    val replyDate: String = "",
    val replyDateDisplay: String = "",
    val sendReminder: Boolean = false,
    val totalInvitedChildren: String = "",
    val totalInvitedAdults: String = "",
    val photo: String = "",
    var isSelected: Boolean = false,
    val replied: String = "",
    val canReply: Boolean = false,
    val extra_children: String = "",
    val extra_adults: String = "",
    val replies: MutableList<AttendingChildrenView> = mutableListOf(),
    val difference: Int = 0,
    val userReplied: Boolean = false,
    val recipientsCanReply: List<RecipientView> = emptyList(),
    val dateTimeText: String = "",
    val canDelete: Boolean = false,
    val zoomMeetingModel: ZoomMeetingModel = ZoomMeetingModel(),
    val dateTime: String = ""
) : Parcelable
