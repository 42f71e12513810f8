/*
 * Holds an event as an administrator sees it. The shared event fields go to BaseEvent, and this
 * class adds reply statistics, lists of people per reply group, and admin flags. Instances come
 * either straight from the constructor, where every added field has a default, or from the nested
 * Builder. The Builder's setters store values in mutable fields until build() passes them by
 * position to the constructor. TestBuilder chains those setters to produce one fixed sample event
 * for tests.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * The first sixteen parameters are plain constructor arguments passed on to BaseEvent in the same
 * order, so they are kept only as far as BaseEvent keeps them. The remaining parameters are
 * properties of this class and default to zero, false or an empty list, so callers may leave any
 * of them out.
 */
class EventAdmin(
    id: String,
    institutionId: String,
    title: String,
    description: String,
    recipients: List<Recipient>,
    date: String,
    startTime: String,
    endTime: String,
    rsvbRequired: Boolean,
    eventFor: String,
    replyDate: String,
    sendReminder: Boolean,
    photo: String?,

    totalInvitedAdults: Int,
    totalInvitedChildren: Int,
    remainingRecipients: Int,

    val extraChildren: Int = 0,
    val extraAdults: Int = 0,

    val adminReplies: List<EventReplySection> = listOf(),

    val attendingChildrenCount: Int = 0,
    val attendingStaffCount: Int = 0,
    val attendingChildren: List<EventUser> = listOf(),
    val attendingStaff: List<EventUser> = listOf(),

    val notAttendingChildrenCount: Int = 0,
    val notAttendingStaffCount: Int = 0,
    val notAttendingChildren: List<EventUser> = listOf(),
    val notAttendingStaff: List<EventUser> = listOf(),

    val didNotReplyChildrenCount: Int = 0,
    val didNotReplyStaffCount: Int = 0,
    val didNotReplyChildren: List<EventUser> = listOf(),
    val didNotReplyStaff: List<EventUser> = listOf(),

    val canDelete: Boolean = false,
    val daysUntilReply: Int = 0

) : BaseEvent(
    id,
    institutionId,
    title,
    description,
    recipients,
    date,
    startTime,
    endTime,
    rsvbRequired,
    eventFor,
    replyDate,
    sendReminder,
    photo,

    totalInvitedAdults,
    totalInvitedChildren,
    remainingRecipients
) {

    /**
     * Collects values through chained setters, each of which writes one field and returns the same
     * Builder. Calls may come in any order, and a later call for the same field overwrites the
     * earlier one. Nothing is checked before build(), and the builder keeps its state afterwards,
     * so calling build() again yields another event with the same values.
     */
    class Builder : IBuilder<EventAdmin> {

        /**
         * Every field starts as an empty string, false, zero or an empty list, and that is what
         * the event gets for each setter that is never called.
         */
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
        /**
         * Although photo is nullable, its default is an empty string rather than null, so only an
         * explicit photo(null) yields a null photo.
         */
        private var photo: String? = ""
        private var remainingRecipients: Int = 0

        private var totalInvitedChildren: Int = 0
        private var totalInvitedAdults: Int = 0

        /**
         * The extra counts are kept apart from the totalInvited counts, and nothing here adds them
         * together.
         */
        private var extraChildren: Int = 0
        private var extraAdults: Int = 0

        private var adminReplies: List<EventReplySection> = listOf()

        /**
         * Each count is stored separately from its matching list, so nothing ties
         * attendingChildrenCount to attendingChildren.size; the test event sets the counts to 12
         * while leaving every list empty.
         */
        private var attendingChildrenCount: Int = 0
        private var attendingStaffCount: Int = 0
        private var attendingChildren: List<EventUser> = listOf()
        private var attendingStaff: List<EventUser> = listOf()

        private var notAttendingChildrenCount: Int = 0
        private var notAttendingStaffCount: Int = 0
        private var notAttendingChildren: List<EventUser> = listOf()
        private var notAttendingStaff: List<EventUser> = listOf()

        private var didNotReplyChildrenCount: Int = 0
        private var didNotReplyStaffCount: Int = 0
        private var didNotReplyChildren: List<EventUser> = listOf()
        private var didNotReplyStaff: List<EventUser> = listOf()

        /**
         * canDelete and daysUntilReply are plain values passed through; nothing here works them
         * out from replyDate or from the reply lists.
         */
        private var canDelete: Boolean = false

        private var daysUntilReply: Int = 0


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
         * The public name differs from the field it sets, and this is the only setter for
         * rsvbRequired.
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

        /**
         * The return type EventAdmin.Builder is the same type as Builder, so chaining works the
         * same as with the other setters.
         */
        fun sendReminder(sendReminder: Boolean): EventAdmin.Builder {
            this.sendReminder = sendReminder
            return this
        }

        fun photo(photo: String?): EventAdmin.Builder {
            this.photo = photo
            return this
        }

        fun remainingRecipients(remainingRecipients: Int): EventAdmin.Builder {
            this.remainingRecipients = remainingRecipients
            return this
        }

        fun totalInvitedChildren(totalInvitedChildren: Int): EventAdmin.Builder {
            this.totalInvitedChildren = totalInvitedChildren
            return this
        }

        fun totalInvitedAdults(totalInvitedAdults: Int): EventAdmin.Builder {
            this.totalInvitedAdults = totalInvitedAdults
            return this
        }

        fun extraChildren(extraChildren: Int): Builder {
            this.extraChildren = extraChildren
            return this
        }

        fun extraAdults(extraAdults: Int): Builder {
            this.extraAdults = extraAdults
            return this
        }

        /**
         * Replaces the whole list rather than adding to it, so the last call wins.
         */
        fun adminReplies(replies: List<EventReplySection>): Builder {
            this.adminReplies = replies
            return this
        }

        fun attendingChildrenCount(attendingChildrenCount: Int): EventAdmin.Builder {
            this.attendingChildrenCount = attendingChildrenCount
            return this
        }

        fun attendingStaffCount(attendingStaffCount: Int): EventAdmin.Builder {
            this.attendingStaffCount = attendingStaffCount
            return this
        }

        fun attendingChildren(children: List<EventUser>): Builder {
            this.attendingChildren = children
            return this
        }

        fun attendingStaff(staff: List<EventUser>): Builder {
            this.attendingStaff = staff
            return this
        }

        fun notAttendingChildrenCount(notAttendingChildrenCount: Int): EventAdmin.Builder {
            this.notAttendingChildrenCount = notAttendingChildrenCount
            return this
        }

        fun notAttendingStaffCount(notAttendingStaffCount: Int): EventAdmin.Builder {
            this.notAttendingStaffCount = notAttendingStaffCount
            return this
        }

        fun notAttendingChildren(children: List<EventUser>): Builder {
            this.notAttendingChildren = children
            return this
        }

        fun notAttendingStaff(staff: List<EventUser>): Builder {
            this.notAttendingStaff = staff
            return this
        }

        fun didNotReplyChildrenCount(count: Int): EventAdmin.Builder {
            this.didNotReplyChildrenCount = count
            return this
        }

        fun didNotReplyStaffCount(count: Int): EventAdmin.Builder {
            this.didNotReplyStaffCount = count
            return this
        }

        fun didNotReplyChildren(children: List<EventUser>): EventAdmin.Builder {
            this.didNotReplyChildren = children
            return this
        }

        fun didNotReplyStaff(staff: List<EventUser>): EventAdmin.Builder {
            this.didNotReplyStaff = staff
            return this
        }

        fun canDelete(canDelete: Boolean): Builder {
            this.canDelete = canDelete
            return this
        }

        fun daysUntilReply(daysUntilReply: Int): Builder {
            this.daysUntilReply = daysUntilReply
            return this
        }

        /**
         * Passes the fields by position, with totalInvitedAdults before totalInvitedChildren to
         * match the constructor. Many neighbouring parameters share the type Int or String, so
         * swapping two of them would still compile but put the values into the wrong properties.
         */
        override fun build(): EventAdmin = EventAdmin(
            id,
            institutionId,
            title,
            description,
            recipients,
            date,
            startTime,
            endTime,
            rsvbRequired,
            eventFor,
            replyDate,
            sendReminder,
            photo,

            totalInvitedAdults,
            totalInvitedChildren,
            remainingRecipients,

            extraChildren,
            extraAdults,

            adminReplies,

            attendingChildrenCount,
            attendingStaffCount,
            attendingChildren,
            attendingStaff,

            notAttendingChildrenCount,
            notAttendingStaffCount,
            notAttendingChildren,
            notAttendingStaff,

            didNotReplyChildrenCount,
            didNotReplyStaffCount,
            didNotReplyChildren,
            didNotReplyStaff,

            canDelete,
            daysUntilReply
        )
    }

    class TestBuilder {
        companion object {
            /**
             * Fills every BaseEvent field and every reply count, while extraChildren, extraAdults,
             * canDelete and daysUntilReply stay at their defaults of zero and false. Recipients
             * and admin replies come from the TestBuilder helpers of those classes, and the date
             * and time fields are plain strings in a single fixed text form.
             */
            fun buildNormalEvent() = EventAdmin.Builder()
                .id("1")
                .institutionId("1")
                .title("Event Title")
                .description("Event Description")
                .date("12/12/2012 00:00:00")
                .startTime("12/12/2012 08:00:00")
                .endTime("12/12/2012 13:00:00")
                .recipients(Recipient.TestBuilder.buildList())
                .reservationRequired(true)
                .eventFor("Adults and Children")
                .replyDate("11/12/2012 00:00:00")
                .sendReminder(true)
                .photo("event_photo")
                .remainingRecipients(2)
                .totalInvitedAdults(12)
                .totalInvitedChildren(14)
                .adminReplies(EventReplySection.TestBuilder.buildList())
                .attendingChildrenCount(12)
                .attendingStaffCount(12)
                .attendingChildren(listOf())
                .attendingStaff(listOf())
                .notAttendingChildrenCount(12)
                .notAttendingStaffCount(12)
                .notAttendingChildren(listOf())
                .notAttendingStaff(listOf())
                .didNotReplyChildrenCount(12)
                .didNotReplyStaffCount(12)
                .didNotReplyChildren(listOf())
                .didNotReplyStaff(listOf())
                .build()
        }
    }

}
