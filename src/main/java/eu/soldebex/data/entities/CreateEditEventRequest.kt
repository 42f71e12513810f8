/*
 * Describes the JSON body for creating or editing an event. The nested Builder collects values
 * through chained setters that each return the same builder, and build() passes them positionally
 * into the constructor. Callers must set the five lateinit values before build(); the rest fall
 * back to defaults.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Some keys differ from the property names: rsvbRequired maps to is_reservation_needed,
 * sendReminder to is_reminder, and recipients to recipients_ids.
 */
data class CreateEditEventRequest(
        @SerializedName("title")
        val title: String,
        @SerializedName("institution_id")
        val institutionId: String,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("recipients_ids")
        val recipients: List<Int>,
        @SerializedName("date")
        val date: String,
        @SerializedName("start_time")
        val startTime: String,
        @SerializedName("end_time")
        val endTime: String,
        @SerializedName("is_reservation_needed")
        val rsvbRequired: Boolean = false,
        @SerializedName("event_for")
        val eventFor: String? = null,
        @SerializedName("reply_date")
        val replyDate: String? = null,
        @SerializedName("is_reminder")
        val sendReminder: Boolean = false,
        @SerializedName("photo")
        val photo: String? = null,
        @SerializedName("is_date_changed")
        val isDateChanged: Boolean = false,
        @SerializedName("attachments")
        val attachments: List<MediaModelRemote>? = listOf(),
        @SerializedName("is_zoom_meeting")
        val isZoomMeeting: Boolean? = false
) {

    /**
     * Every setter mutates this instance and returns it through apply, so one builder gathers all
     * values across a chain of calls.
     */
    class Builder : IBuilder<CreateEditEventRequest> {
        /**
         * Reading an unassigned lateinit property throws UninitializedPropertyAccessException, so
         * build() fails unless title, recipients, date, startTime and endTime were each set.
         */
        private lateinit var title: String
        /**
         * The constructor requires institutionId, but here it starts as an empty string if
         * institutionId() is never called.
         */
        private var institutionId = ""
        private var description: String? = null
        private lateinit var recipients: List<Int>
        private lateinit var date: String
        private lateinit var startTime: String
        private lateinit var endTime: String
        private var eventFor: String? = null
        private var replyDate: String? = null
        private var photo: String? = null
        private var rsvbRequired = false
        private var sendReminder = false
        private var isDateChanged = false
        /**
         * Non-null here, so build() always passes a list even though the request property allows
         * null.
         */
        private var attachments: List<MediaModelRemote> = listOf()
        /**
         * Nullable to match the request, so passing null to isZoomMeeting() replaces the false
         * default with null.
         */
        private var isZoomMeeting: Boolean? = false

        fun title(title: String) = apply { this.title = title }

        fun description(description: String?) = apply { this.description = description }

        fun recipients(recipients: List<Int>) = apply { this.recipients = recipients }

        fun date(date: String) = apply { this.date = date }

        fun startTime(startTime: String) = apply { this.startTime = startTime }

        fun endTime(endTime: String) = apply { this.endTime = endTime }

        fun rsvbRequired(rsvbRequired: Boolean) = apply { this.rsvbRequired = rsvbRequired }

        fun eventFor(eventFor: String?) = apply { this.eventFor = eventFor }

        fun replyDate(replyDate: String?) = apply { this.replyDate = replyDate }

        fun sendReminder(sendReminder: Boolean) = apply { this.sendReminder = sendReminder }

        fun photo(photo: String?) = apply { this.photo = photo }

        fun isDateChanged(isDateChanged: Boolean) = apply { this.isDateChanged = isDateChanged }

        fun institutionId(institutionId: String) = apply { this.institutionId = institutionId }

        fun attachments(attachments: List<MediaModelRemote>) =  apply { this.attachments = attachments }

        fun isZoomMeeting(isZoomMeeting: Boolean?) =  apply { this.isZoomMeeting = isZoomMeeting }

        /**
         * Arguments are positional and must follow the constructor's parameter order exactly. Many
         * neighbours share a type, so a swap still compiles but sends values under the wrong keys;
         * swapping rsvbRequired and sendReminder, for example, would send the reminder flag as
         * is_reservation_needed.
         */
        override fun build(): CreateEditEventRequest = CreateEditEventRequest(
                title, institutionId, description, recipients, date,
                startTime, endTime, rsvbRequired, eventFor, replyDate, sendReminder, photo,
                isDateChanged, attachments, isZoomMeeting
        )
    }
}
