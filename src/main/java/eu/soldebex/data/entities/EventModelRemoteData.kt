/*
 * Describes an event received from the remote API and gives tests a way to build one. Gson fills
 * EventModelRemoteData from the JSON keys named in the annotations. Counts, flags and times all
 * arrive as strings, while the list fields hold recipient and reply objects. The nested
 * TestBuilder keeps its own non-null copies of nineteen fields and lets callers set them through
 * chained calls. Its build turns the first fifteen of them into an event, and its companion
 * supplies one ready-made sample.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every property is nullable and has a default (empty strings, empty lists or an empty zoom
 * meeting model), so a key missing from the JSON keeps that default. A key sent as JSON null still
 * leaves the property null, so readers must check for it. Values such as is_reservation_needed,
 * is_reminder and can_delete are typed as strings, so callers compare against their string form.
 */
class EventModelRemoteData(@SerializedName("id") val id: String? = "",
                                @SerializedName("title") val title: String? = "",
                                @SerializedName("description") val description: String? = "",
                                @SerializedName("recipients")val recipients: List<RecipientRemote>? = emptyList(),
                                @SerializedName("remaining_recipients")val remainingRecipients : String? = "",
                                @SerializedName("date") val date: String? = "",
                                @SerializedName("start_time") val startTime: String? = "",
                                @SerializedName("end_time") val endTime: String? = "",
                                @SerializedName("is_reservation_needed") val rsvbRequired : String? = "",
                                @SerializedName("event_for") val eventFor: String? = "",
                                @SerializedName("reply_date") val replyDate: String? = "",
                                @SerializedName("is_reminder") val sendReminder : String? = "",
                                @SerializedName("total_invited_children")val totalInvitedChildren : String? = "",
                                @SerializedName("total_invited_adults")val totalInvitedAdults : String? = "",
                                @SerializedName("photo")val photo : String? = "",
                                @SerializedName("replied")val replied : String? = "",
                                @SerializedName("can_reply")val canReply : String? = "",
                                @SerializedName("extra_children") val extra_children : String? = "",
                                @SerializedName("extra_adults") val extra_adults: String? = "",
                                @SerializedName("replies") val replies : List<AttendingChildrenRemote>? = emptyList(),
                                @SerializedName("difference") val difference : String? = "",
                                @SerializedName("recipients_can_reply") val recipientsCanReply : List<RecipientRemote>? = emptyList(),
                                @SerializedName("date_time_text") val dateTimeText : String? = "",
                                @SerializedName("can_delete") val canDelete : String? = "",
                                @SerializedName("zoom_meeting") val zoomMeeting : ZoomMeetingRemoteModel? = ZoomMeetingRemoteModel(),
                                @SerializedName("date_time") val dateTime : String? = "") {

    // Mutable builder: each setter changes the builder in place, so use a fresh instance for each
    // event that should not share values.
    class TestBuilder : IBuilder<EventModelRemoteData> {

        companion object {
            /**
             * Produces a fixed sample with id "1", reservation and reminder both "0", 12 adults
             * and 11 children invited, and start and end times a few minutes apart. Fields it does
             * not set, such as replies and zoomMeeting, take the constructor defaults.
             */
            fun buildValidEventModelRemote() = TestBuilder()
                    .id("1")
                    .title("title1")
                    .description("desc32423534634")
                    .recipients(listOf())
                    .remainingRecipients("1")
                    .date("12/12/2017 00:00:00")
                    .startTime("12/12/2017 00:05:00")
                    .endTime("12/12/2017 00:09:00")
                    .rsvbRequired("0")
                    .eventFor("")
                    .replyDate("12/12/2017 00:00:00")
                    .sendReminder("0")
                    .totalInvitedAdults("12")
                    .totalInvitedChildren("11")
                    .photo("")
                    .build()
        }

        /**
         * Builder state starts as empty strings and an empty list, so any field whose setter is
         * never called is built with those values. Build hands these fields positionally to the
         * first fifteen constructor parameters, which are all strings apart from recipients, so
         * their order must keep matching the constructor's.
         */
        private var id: String = ""
        private var title: String = ""
        private var description: String = ""
        private var recipients: List<RecipientRemote> = listOf()
        private var remainingRecipients : String = ""
        private var date: String = ""
        private var startTime: String = ""
        private var endTime: String = ""
        private var rsvbRequired: String = ""
        private var eventFor: String = ""
        private var replyDate: String = ""
        private var sendReminder: String = ""
        private var totalInvitedChildren: String = ""
        private var totalInvitedAdults: String = ""
        private var photo: String = ""
        private var replied: String = ""
        private var canReply: String = ""
        private var extra_children: String = ""
        private var extra_adults: String = ""

        // replied, canReply and the extra counts are not passed on and keep their defaults
        override fun build() = EventModelRemoteData(id, title, description, recipients, remainingRecipients, date, startTime, endTime,
                rsvbRequired,  eventFor, replyDate, sendReminder, totalInvitedChildren, totalInvitedAdults, photo)

        /**
         * Each setter assigns one field and, through apply, returns this builder so calls can be
         * chained before build. Calling the same setter twice keeps the last value.
         */
        fun id(id: String) = apply { this.id = id }
        fun title(title: String) = apply { this.title = title  }
        fun description(description:String) = apply {  this.description = description }
        fun date(date:String) = apply { this.date = date  }
        fun startTime(startTime:String) = apply { this.startTime = startTime  }
        fun endTime(endTime: String) = apply {   this.endTime = endTime }
        fun photo(photo: String) = apply {   this.photo = photo  }
        fun eventFor(eventFor: String) = apply { this.eventFor = eventFor  }
        fun sendReminder(sendReminder: String) = apply {  this.sendReminder = sendReminder }
        fun rsvbRequired(rsvbRequired: String) = apply {  this.rsvbRequired = rsvbRequired  }
        fun replyDate(replyDate: String) = apply {  this.replyDate = replyDate }
        fun remainingRecipients(remainingRecipients: String) = apply { this.remainingRecipients = remainingRecipients}
        fun recipients(recipients: List<RecipientRemote>) = apply {  this.recipients = recipients }
        fun totalInvitedAdults(totalInvitedAdults: String) = apply { this.totalInvitedAdults = totalInvitedAdults }
        fun totalInvitedChildren(totalInvitedChildren: String) = apply { this.totalInvitedChildren = totalInvitedChildren }
        fun replied(replied: String) = apply { this.replied = replied }
        fun canReply(canReply: String) = apply { this.canReply = canReply }
        fun extra_children(extra_children: String) = apply { this.extra_children = extra_children }
        fun extra_adults(extra_adults: String) = apply { this.extra_adults = extra_adults }

    }
}
