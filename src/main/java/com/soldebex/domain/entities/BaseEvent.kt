/*
 * An event record whose fields all default to empty strings, false or zero, with a Builder that
 * collects the same fields through chained setters. The Builder's build() hands every stored value
 * to the constructor by position. TestBuilder produces one fixed sample event for use as
 * ready-made data. Dates and times are kept as plain strings and are never parsed or checked here.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Because every parameter has a default, BaseEvent() alone is valid and gives empty strings, false
 * flags and zero counts. photo is the only nullable field, but its default is an empty string, not
 * null.
 */
open class BaseEvent(val id: String = "",
                     val institutionId: String = "",
                     val title: String = "",
                     val description: String = "",
                     val recipients: List<Recipient> = emptyList(),
                     val date: String = "",
                     val startTime: String = "",
                     val endTime: String = "",
                     val rsvbRequired: Boolean = false,
                     val eventFor: String = "",
                     val replyDate: String = "",
                     val sendReminder: Boolean = false,
                     val photo: String? = "",
                     val totalInvitedAdults: Int = 0,
                     val totalInvitedChildren: Int = 0,
                     val remainingRecipients: Int = 0,
                     val isDateChanged: Boolean = false) {

    /**
     * Each setter returns the same Builder through apply, so calls can be chained in any order.
     * Fields that are never set keep the same defaults as the constructor.
     */
    class Builder : IBuilder<BaseEvent> {
        private var id: String = ""
        private var institutionId: String = ""
        private var title: String = ""
        private var description: String = ""
        private var recipients: List<Recipient> = emptyList()
        private var date: String = ""
        private var startTime: String = ""
        private var endTime: String = ""
        private var rsvbRequired: Boolean = false
        private var eventFor: String = ""
        private var replyDate: String = ""
        private var sendReminder: Boolean = false
        /**
         * Nullable to match the constructor, so photo(null) is passed through to the built event
         * unchanged.
         */
        private var photo: String? = ""
        private var totalInvitedAdults: Int = 0
        private var totalInvitedChildren: Int = 0
        private var remainingRecipients: Int = 0
        /**
         * Stores the value given to isDateChanged(); build() passes it as the event's
         * isDateChanged property.
         */
        private var isDateChange: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun institutionId(institutionId: String) = apply { this.institutionId = institutionId }
        fun title(title: String) = apply { this.title = title }
        fun description(description: String) = apply { this.description = description }
        fun recipients(recipients: List<Recipient>) = apply { this.recipients = recipients }
        fun date(date: String) = apply { this.date = date }
        fun startTime(startTime: String) = apply { this.startTime = startTime }
        fun endTime(endTime: String) = apply { this.endTime = endTime }
        /**
         * The setter name differs from the field it writes: it sets rsvbRequired.
         */
        fun reservationRequired(rsvbRequired: Boolean) = apply { this.rsvbRequired = rsvbRequired }
        fun eventFor(eventFor: String) = apply { this.eventFor = eventFor }
        fun replyDate(replyDate: String) = apply { this.replyDate = replyDate }
        fun sendReminder(sendReminder: Boolean) = apply { this.sendReminder = sendReminder }
        fun photo(photo: String?) = apply { this.photo = photo }
        fun remainingRecipients(remainingRecipients: Int) = apply { this.remainingRecipients =  remainingRecipients}
        fun totalInvitedChildren(totalInvitedChildren: Int) = apply { this.totalInvitedChildren = totalInvitedChildren}
        fun totalInvitedAdults(totalInvitedAdults: Int) = apply { this.totalInvitedAdults = totalInvitedAdults}
        fun isDateChanged(isDateChange: Boolean) = apply { this.isDateChange = isDateChange}

        /**
         * Arguments are positional, so their order must follow the constructor exactly. The three
         * Int values are adults, then children, then remaining recipients; swapping two of them
         * would still compile but would put counts in the wrong fields.
         */
        override fun build() = BaseEvent(id, institutionId, title, description, recipients, date, startTime, endTime, rsvbRequired, eventFor,
                replyDate, sendReminder, photo, totalInvitedAdults, totalInvitedChildren, remainingRecipients, isDateChange)
    }

    class TestBuilder {
        companion object {
            /**
             * isDateChanged is not set here, so the sample event keeps false. Its recipients come
             * from Recipient.TestBuilder.buildList(), and it sets 12 adults, 14 children and 1
             * remaining recipient.
             */
            fun buildNormalEvent() = Builder().id("1")
                    .institutionId("1")
                    .title("Event Title")
                    .description("Event Description")
                    .date("12/12/2012")
                    .startTime("08:00 AM")
                    .endTime("08:00 PM")
                    .recipients(Recipient.TestBuilder.buildList())
                    .reservationRequired(true)
                    .eventFor("Adults and Children")
                    .replyDate("11/12/2012")
                    .sendReminder(true)
                    .photo("event_photo")
                    .remainingRecipients(1)
                    .totalInvitedAdults(12)
                    .totalInvitedChildren(14)
                    .build()
        }

    }
}
