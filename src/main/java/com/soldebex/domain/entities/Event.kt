/*
 * Defines an event record whose fields all have defaults and whose identity rests on id alone. A
 * nested Builder gathers a subset of those fields through chained setters, and build passes them
 * into the constructor. Fields the Builder has no setter for always come out at their constructor
 * defaults. TestBuilder puts one sample event together through the Builder, and EventFor supplies
 * the strings that the eventFor field is set to.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every parameter has a default, so Event() with no arguments is valid and gives empty strings,
 * empty lists, false flags, zero difference and a default ZoomMeetingModel.
 */
open class Event(
        val id: String = "",
        val institutionId: String = "",
        val title: String = "",
        val description: String = "",
        val recipients: List<Recipient> = listOf(),
        val date: String = "",
        val startTime: String = "",
        val endTime: String = "",
        val rsvbRequired: Boolean = false,
        val eventFor: String = "",
        val replyDate: String = "",
        val sendReminder: Boolean = false,
        val photo: String = "",
        val remainingRecipients: String = "",
        val totalInvitedChildren: String = "",
        val totalInvitedAdults: String = "",
        val replied: String = "",
        val canReply: Boolean = false,
        val extra_children: String = "",
        val extra_adults: String = "",
        val replies: List<AttendingChildren> = listOf(),
        val difference: Int = 0,
        val recipientsCanReply: List<Recipient> = listOf(),
        val dateTimeText: String = "",
        val canDelete: Boolean = false,
        val zoomMeeting: ZoomMeetingModel = ZoomMeetingModel(),
        val dateTime: String = ""
                ) {

    /**
     * Only id is compared, so two events with the same id but different titles or dates are equal.
     * Two events that both keep the default empty id are also equal.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other is Event && this.id == other.id
    }

    /**
     * Hashes id alone to stay consistent with equals. In a HashSet or as map keys, events that
     * share an id collapse into one entry.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * These constants are the values the sample event uses for eventFor, but nothing here enforces
     * them, since eventFor accepts any string.
     */
    object EventFor {
        const val ADULTS_AND_CHILDREN = "Adults and Children"
        const val ADULTS_ONLY = "Adults only"
        const val CHILDREN_ONLY = "Children only"
    }

    /**
     * Starts from the same defaults as the constructor. Each setter overwrites its field and
     * returns this same instance, so calls chain, and a repeated call keeps only the last value.
     */
    class Builder : IBuilder<Event> {
        private var id: String = ""
        private var institutionId: String = ""
        private var title: String = ""
        private var description: String = ""
        private var recipients: List<Recipient> = listOf()
        private var date: String = ""
        private var startTime: String = ""
        private var endTime: String = ""
        private var rsvbRequired: Boolean = false
        private var eventFor: String = ""
        private var replyDate: String = ""
        private var sendReminder: Boolean = false
        private var photo: String = ""
        private var remainingRecipients: String = ""
        private var totalInvitedChildren: String = ""
        private var totalInvitedAdults: String = ""
        private var zoomMeetingModel: ZoomMeetingModel = ZoomMeetingModel()

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun institutionId(institutionId: String): Builder {
            this.institutionId = institutionId
            return this
        }

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun description(description: String): Builder {
            this.description = description
            return this
        }

        fun recipients(recipients: List<Recipient>): Builder {
            this.recipients = recipients
            return this
        }

        fun date(date: String): Builder {
            this.date = date
            return this
        }

        fun startTime(startTime: String): Builder {
            this.startTime = startTime
            return this
        }

        fun endTime(endTime: String): Builder {
            this.endTime = endTime
            return this
        }

        /**
         * The setter name differs from the field it fills, rsvbRequired, which build passes on
         * under that name.
         */
        fun reservationRequired(rsvbRequired: Boolean): Builder {
            this.rsvbRequired = rsvbRequired
            return this
        }

        fun eventFor(eventFor: String): Builder {
            this.eventFor = eventFor
            return this
        }

        fun replyDate(replyDate: String): Builder {
            this.replyDate = replyDate
            return this
        }

        fun sendReminder(sendReminder: Boolean): Builder {
            this.sendReminder = sendReminder
            return this
        }

        fun photo(photo: String): Builder {
            this.photo = photo
            return this
        }

        fun remainingRecipients(remainingRecipients: String): Builder {
            this.remainingRecipients = remainingRecipients
            return this
        }

        fun totalInvitedChildren(totalInvitedChildren: String): Builder {
            this.totalInvitedChildren = totalInvitedChildren
            return this
        }

        fun totalInvitedAdults(totalInvitedAdults: String): Builder {
            this.totalInvitedAdults = totalInvitedAdults
            return this
        }

        /**
         * Stored as zoomMeetingModel here but handed to the constructor's zoomMeeting parameter in
         * build.
         */
        fun zoomMeetingModel(zoomMeeting: ZoomMeetingModel): Builder {
            zoomMeetingModel = zoomMeeting
            return this
        }


        /**
         * Creates a new Event from the builder's current state on each call, so the builder can be
         * reused. replies, canReply, extra_children, extra_adults, difference, recipientsCanReply,
         * dateTimeText, canDelete, replied and dateTime have no setters and so always take their
         * defaults. The recipients list is passed as stored, without a copy.
         */
        override fun build(): Event {
            return Event(
                    id = id,
                    institutionId = institutionId,
                    title = title,
                    description = description,
                    recipients = recipients,
                    date = date,
                    startTime = startTime,
                    endTime = endTime,
                    rsvbRequired = rsvbRequired,
                    eventFor = eventFor,
                    replyDate = replyDate,
                    sendReminder = sendReminder,
                    photo = photo,
                    remainingRecipients = remainingRecipients,
                    totalInvitedChildren = totalInvitedChildren,
                    totalInvitedAdults = totalInvitedAdults,
                    zoomMeeting = zoomMeetingModel
                        )

        }
    }

    class TestBuilder {
        companion object {
            /**
             * Returns a fixed sample with id "1", reservation and reminder on, and counts given as
             * strings, 12 adults and 14 children. Because equals uses only id, any two results of
             * this method compare equal.
             */
            fun buildNormalEvent(): Event {
                return Builder()
                        .id("1")
                        .institutionId("1")
                        .title("Event Title")
                        .description("Event Description")
                        .date("12/12/2012")
                        .startTime("08:00 AM")
                        .endTime("08:00 PM")
                        .recipients(Recipient.TestBuilder.buildList())
                        .reservationRequired(true)
                        .eventFor(Event.EventFor.ADULTS_AND_CHILDREN)
                        .replyDate("11/12/2012")
                        .sendReminder(true)
                        .photo("event_photo")
                        .remainingRecipients("1")
                        .totalInvitedAdults("12")
                        .totalInvitedChildren("14")
                        .build()
            }
        }
    }
}
