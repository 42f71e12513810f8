/*
 * Holds one admin-side event as read from JSON by Gson, with its recipients, reply sections, and
 * attending, not-attending and no-reply people and counts. Builder collects values in non-null
 * private fields and hands them to the constructor in build, so anything it makes has no null
 * fields. TestBuilder chains Builder setters to make one fixed sample for tests. Counts and user
 * lists are separate fields: nothing here derives a count from its list, so a caller can set a
 * count that differs from the list size.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every parameter has a default, so on the JVM Kotlin also makes a no-argument constructor. Gson
 * can use it, and a key missing from the JSON keeps its default. A key sent as JSON null still
 * writes null, which is why each property is nullable and readers must handle null. The
 * constructor order matters because Builder.build passes its arguments by position.
 */
data class EventAdminRemote constructor(
        @SerializedName("id") val id: String? = "",
        @SerializedName("institution_id") val instituteId: String? = "",
        @SerializedName("title") val title: String? = "",
        @SerializedName("description") val description: String? = "",
        @SerializedName("recipients") val recipients: List<RecipientRemote>? = emptyList(),
        @SerializedName("remaining_recipients") val remainingRecipients: Int? = 0,
        @SerializedName("date") val date: String? = "",
        @SerializedName("start_time") val startTime: String? = "",
        @SerializedName("end_time") val endTime: String? = "",
        @SerializedName("is_reservation_needed") val rsvbRequired: String? = "",
        @SerializedName("event_for") val eventFor: String? = "",
        @SerializedName("reply_date") val replyDate: String? = "",
        @SerializedName("is_reminder") val sendReminder: String? = "",
        @SerializedName("total_invited_children") val totalInvitedChildren: Int? = 0,
        @SerializedName("total_invited_adults") val totalInvitedAdults: Int? = 0,
        @SerializedName("photo") val photo: String? = "",
        @SerializedName("extra_children") val extraChildren: Int? = 0,
        @SerializedName("extra_adults") val extraAdults: Int? = 0,
        @SerializedName("replies") val adminReplies: List<EventReplySectionRemote>? = emptyList(),
        @SerializedName("attending_children") val attendingChildrenCount: Int? = 0,
        @SerializedName("attending_staff") val attendingStaffCount: Int? = 0,
        @SerializedName("attending_children_users") val attendingChildren: List<EventUserRemote>? = emptyList(),
        @SerializedName("attending_staff_users") val attendingStaff: List<EventUserRemote>? = emptyList(),
        @SerializedName("not_attending_children") val notAttendingChildrenCount: Int? = 0,
        @SerializedName("not_attending_staff") val notAttendingStaffCount: Int? = 0,
        @SerializedName("not_attending_children_users") val notAttendingChildren: List<EventUserRemote>? = emptyList(),
        @SerializedName("not_attending_staff_users") val notAttendingStaff: List<EventUserRemote>? = emptyList(),
        @SerializedName("did_not_reply_children") val didNotReplyChildrenCount: Int? = 0,
        @SerializedName("did_not_reply_staff") val didNotReplyStaffCount: Int? = 0,
        @SerializedName("did_not_replied_children_users") val didNotReplyChildren: List<EventUserRemote>? = emptyList(),
        @SerializedName("did_not_replied_staff_users") val didNotReplyStaff: List<EventUserRemote>? = emptyList(),
        @SerializedName("can_delete") val canDelete: Boolean? = false,
        @SerializedName("difference") val difference: Int? = 0
) {

    // Setters can be called in any order and any number of times; the last value wins. Fields that
    // are never set keep the defaults below, which match the data class defaults except for photo.
    // build can be called more than once and makes a new instance each time. Lists are passed by
    // reference, so build does not copy them.
    class Builder : IBuilder<EventAdminRemote> {

        private var id: String = ""
        private var instituteId: String = ""
        private var title: String = ""
        private var description: String = ""
        private var recipients: List<RecipientRemote> = emptyList()
        private var remainingRecipients: Int = 0
        private var date: String = ""
        private var startTime: String = ""
        private var endTime: String = ""
        private var rsvbRequired: String = ""
        private var eventFor: String = ""
        private var replyDate: String = ""
        private var sendReminder: String = ""
        private var totalInvitedChildren: Int = 0
        private var totalInvitedAdults: Int = 0
        /**
         * Unlike the constructor default of an empty string, a built object gets the literal
         * string "photo" when photo() is never called.
         */
        private var photo: String = "photo"
        /**
         * Passed to the constructor's adminReplies parameter; the field name differs from the
         * property name, so match them by position in build.
         */
        private var replies: List<EventReplySectionRemote> = emptyList()
        private var extraChildren: Int = 0
        private var extraAdults: Int = 0
        private var attendingChildrenCount: Int = 0
        private var attendingStaffCount: Int = 0
        private var attendingChildren: List<EventUserRemote> = emptyList()
        private var attendingStaff: List<EventUserRemote> = emptyList()
        private var notAttendingChildrenCount: Int = 0
        private var notAttendingStaffCount: Int = 0
        private var notAttendingChildren: List<EventUserRemote> = emptyList()
        private var notAttendingStaff: List<EventUserRemote> = emptyList()
        private var didNotReplyChildrenCount: Int = 0
        private var didNotReplyStaffCount: Int = 0
        private var didNotReplyChildren: List<EventUserRemote> = emptyList()
        private var didNotReplyStaff: List<EventUserRemote> = emptyList()
        private var canDelete: Boolean = false
        /**
         * Passed straight through to the difference property; no setter or build step computes it
         * from the other counts.
         */
        private var difference: Int = 0

        /**
         * Each setter uses apply, so it returns this same Builder and calls can be chained, as
         * TestBuilder does.
         */
        fun id(id: String) = apply { this.id = id }
        /**
         * The setter name is spelled differently from the field it sets; callers must use this
         * spelling.
         */
        fun institiuteId(id: String) = apply { this.instituteId = id }
        fun title(title: String) = apply { this.title = title }
        fun description(description: String) = apply { this.description = description }
        fun recipients(recipients: List<RecipientRemote>) = apply { this.recipients = recipients }
        fun remainingRecipients(remainingRecipients: Int) = apply { this.remainingRecipients = remainingRecipients }
        fun date(date: String) = apply { this.date = date }
        fun startTime(startTime: String) = apply { this.startTime = startTime }
        fun endTime(endTime: String) = apply { this.endTime = endTime }
        fun rsvbRequired(rsvbRequired: String) = apply { this.rsvbRequired = rsvbRequired }
        fun eventFor(eventFor: String) = apply { this.eventFor = eventFor }
        fun replyDate(replyDate: String) = apply { this.replyDate = replyDate }
        fun sendReminder(sendReminder: String) = apply { this.sendReminder = sendReminder }
        fun totalInvitedChildren(totalInvitedChildren: Int) = apply { this.totalInvitedChildren = totalInvitedChildren }
        fun totalInvitedAdults(totalInvitedAdults: Int) = apply { this.totalInvitedAdults = totalInvitedAdults }
        fun photo(photo: String) = apply { this.photo = photo }
        fun replies(replies: List<EventReplySectionRemote>) = apply { this.replies = replies }
        fun extraChildren(extraChildren: Int) = apply { this.extraChildren = extraChildren }
        fun extraAdults(extraAdults: Int) = apply { this.extraAdults = extraAdults }
        fun attendingChildrenCount(attendingChildrenCount: Int) = apply { this.attendingChildrenCount = attendingChildrenCount }
        fun attendingStaffCount(attendingStaffCount: Int) = apply { this.attendingStaffCount = attendingStaffCount }
        /**
         * This stores the list without changing attendingChildrenCount; set that count separately
         * if it should match.
         */
        fun attendingChildren(children: List<EventUserRemote>) = apply { this.attendingChildren = children }
        fun attendingStaff(staff: List<EventUserRemote>) = apply { this.attendingStaff = staff }
        fun notAttendingChildrenCount(notAttendingChildrenCount: Int) = apply { this.notAttendingChildrenCount = notAttendingChildrenCount }
        fun notAttendingStaffCount(notAttendingStaffCount: Int) = apply { this.notAttendingStaffCount = notAttendingStaffCount }
        fun notAttendingChildren(children: List<EventUserRemote>) = apply { this.notAttendingChildren = children }
        fun notAttendingStaff(staff: List<EventUserRemote>) = apply { this.notAttendingStaff = staff }
        fun didNotReplyChildrenCount(didNotReplyChildrenCount: Int) = apply { this.didNotReplyChildrenCount = didNotReplyChildrenCount }
        fun didNotReplyStaffCount(didNotReplyStaffCount: Int) = apply { this.didNotReplyStaffCount = didNotReplyStaffCount }
        fun didNotReplyChildren(children: List<EventUserRemote>) = apply { this.didNotReplyChildren = children }
        fun didNotReplyStaff(staff: List<EventUserRemote>) = apply { this.didNotReplyStaff = staff }
        fun canDelete(canDelete: Boolean) = apply { this.canDelete = canDelete }
        /**
         * The value is stored as given; nothing checks its sign or range.
         */
        fun difference(difference: Int) = apply { this.difference = difference }

        /**
         * Arguments go by position, so their order must match the constructor exactly. For
         * example, photo is followed by extraChildren, extraAdults and then replies, just as in
         * the constructor, even though replies is declared before extraChildren among the fields.
         * Moving a field in either list without the other would put values under the wrong
         * property, or fail to compile when the types differ.
         */
        override fun build(): EventAdminRemote {
            return EventAdminRemote(
                    id,
                    instituteId,
                    title,
                    description,
                    recipients,
                    remainingRecipients,
                    date,
                    startTime,
                    endTime,
                    rsvbRequired,
                    eventFor,
                    replyDate,
                    sendReminder,
                    totalInvitedChildren,
                    totalInvitedAdults,
                    photo,
                    extraChildren,
                    extraAdults,
                    replies,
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
                    difference
            )
        }
    }

    // Provides ready-made sample data for tests and sits alongside the production Builder.
    class TestBuilder {
        companion object {
            /**
             * Makes a new EventAdminRemote with fixed values on each call. It depends on the
             * TestBuilder helpers of RecipientRemote, EventReplySectionRemote and EventUserRemote.
             */
            fun buildNormalEventAdmin(): EventAdminRemote {
                // extraChildren and extraAdults are not set, so they stay 0. Every count is a
                // distinct number from 1 to 10, so a test can tell which field a value landed in.
                // The user lists use the arguments 1 to 6 so that each list can be told apart.
                // Dates and times are plain strings in day/month/year hour:minute:second form, and
                // nothing here parses them. The flags rsvbRequired and sendReminder are the string
                // "1", not Booleans.
                return Builder()
                        .id("1")
                        .institiuteId("1")
                        .title("An Event")
                        .description("Event Description")
                        .recipients(RecipientRemote.TestBuilder.buildList())
                        .remainingRecipients(1)
                        .date("12/12/2017 00:00:00")
                        .startTime("12/12/2017 08:00:00")
                        .endTime("12/12/2017 10:00:00")
                        .rsvbRequired("1")
                        .eventFor("Both Adults and Children")
                        .replyDate("12/12/2017 00:00:00")
                        .sendReminder("1")
                        .totalInvitedChildren(2)
                        .totalInvitedAdults(3)
                        .photo("event_photo")
                        .replies(EventReplySectionRemote.TestBuilder.buildList())
                        .attendingChildrenCount(4)
                        .attendingStaffCount(5)
                        .attendingChildren(EventUserRemote.TestBuilder.buildList(1))
                        .attendingStaff(EventUserRemote.TestBuilder.buildList(2))
                        .notAttendingChildrenCount(6)
                        .notAttendingStaffCount(7)
                        .notAttendingChildren(EventUserRemote.TestBuilder.buildList(3))
                        .notAttendingStaff(EventUserRemote.TestBuilder.buildList(4))
                        .didNotReplyChildrenCount(8)
                        .didNotReplyStaffCount(9)
                        .didNotReplyChildren(EventUserRemote.TestBuilder.buildList(5))
                        .didNotReplyStaff(EventUserRemote.TestBuilder.buildList(6))
                        .canDelete(false)
                        .difference(10)
                        .build()
            }
        }
    }

}
