/*
 * Holds everything a screen needs to show one event as an Android Parcelable value: preformatted
 * display strings, raw dates and times, reply counts, recipients, replies, attachments and
 * video-meeting settings. Objects are made either by calling the constructor with named defaults
 * or through the nested Builder, whose chained setters fill private fields that build() hands
 * positionally to the constructor. Most properties are vals, but attachments, isEdit,
 * isZoomMeeting and zoomMeeting are vars and can be changed after construction. Because this is a
 * data class, every constructor property, the vars included, takes part in equals, hashCode and
 * copy. TestBuilder gives a ready-made sample, and EventAttendeeType says who may attend.
 */
package com.soldebex.domain.entities

import android.os.Parcelable
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.entities.IBuilder
import kotlinx.parcelize.Parcelize

/**
 * Value object for Event
 */
@Parcelize
data class EventDetails(

        /**
         * Identifier of the event
         */
        val id: String = "",

        /**
         * Title of the event
         */
        val title: String = "",

        /**
         * Description of the event
         */
        val description: String = "",

        /**
         * Event date string to display
         */
        val dateDisplay: String = "",

        /**
         * Event start time string to display
         */
        val startTimeDisplay: String = "",

        /**
         * Event end time string to display
         */
        val endTimeDisplay: String = "",

        /**
         * Image of the event
         */
        val photo: String? = "",

        /**
         * The reply date string to display
         */
        val replyDateDisplay: String = "",

        val totalAttendingChildren: Int = 0,

        val totalAttendingAdults: Int = 0,

        /**
         * Total number of no replies
         */
        val totalNoReplies: Int = 0,

        val comment: String = "",

        val isReplied: Boolean = false,

        val recipients: List<Recipient> = emptyList(),

        val replies: List<EventReplies> = emptyList(),

        val eventFor: String = "",

        val eventAttendeeType: EventAttendeeType = EventAttendeeType.CHILDREN,

        val isTimePassed: Boolean = false,

        val authorizedToReply: Boolean = false,

        val isRSVP: Boolean = false,

        val isReminder: Boolean = false,

        val isDateChanged: Boolean = false,

        val institutionId: String = "",

        val date: String = "",

        val startTime: Long = now(),

        val endTime: Long = now(),

        val replyDate: String = "",

        var attachments: List<MediaModel> = emptyList(),

        var isEdit: Boolean = false,

        var isZoomMeeting: Boolean = false,

        var zoomMeeting: ZoomMeetingModel = ZoomMeetingModel()
        ): Parcelable {

        /**
         * Builder for [EventDetails]
         */
        class Builder : IBuilder<EventDetails> {

                /**
                 * Builder state starts from the same empty-string, zero and false defaults as the
                 * constructor, so a setter that is never called leaves the matching property at
                 * that default. The exceptions are startTime and endTime, further down.
                 */
                private var id = ""
                private var title = ""
                private var description = ""
                private var dateDisplay = ""
                private var startTimeDisplay = ""
                private var endTimeDisplay = ""
                /**
                 * Nullable like the constructor's photo, so a null passed to photo() reaches the
                 * built object unchanged. Otherwise it defaults to an empty string, not null.
                 */
                private var photo: String? = ""
                private var replyDateDisplay = ""

                private var totalAttendingChildren = 0
                private var totalAttendingAdults = 0
                private var totalNoReplies: Int = 0
                private var comment: String = ""
                private var isReplied: Boolean = false

                private var recipients: List<Recipient> = emptyList()

                private var replies: List<EventReplies> = emptyList()

                private var eventFor: String = ""

                private var isTimePassed: Boolean = false

                private var authorizedToReply: Boolean = false

                private var isRSVP: Boolean = false

                /**
                 * These fields are declared in a different order from the constructor parameters.
                 * That is harmless, because only the argument order in build() decides which
                 * property each value fills.
                 */
                private var isDateChanged: Boolean = false

                private var isReminder: Boolean = false

                private var institutionId = ""

                /**
                 * Starts at 0L, not now(). An EventDetails made through the Builder without
                 * startTime() or endTime() therefore gets 0 for both. The constructor's now()
                 * default applies only when the constructor is called directly and the argument is
                 * left out.
                 */
                private var startTime = 0L

                private var endTime = 0L

                private var date = ""

                private var replyDate = ""

                private var attachments: List<MediaModel> = emptyList()

                /**
                 * CHILDREN matches the constructor default, so events built without
                 * eventAttendeeType() count as children-only.
                 */
                private var eventAttendeeType: EventAttendeeType = EventAttendeeType.CHILDREN

                private var isEdit: Boolean = false

                private var isZoomMeeting: Boolean = false

                /**
                 * Feeds the constructor's zoomMeeting parameter. Each Builder gets its own default
                 * ZoomMeetingModel instance here, not one shared across builders.
                 */
                private var zoomMeetingModel: ZoomMeetingModel = ZoomMeetingModel()

                /**
                 * Each setter overwrites one field and returns this, so calls can be chained in
                 * any order. If the same setter is called twice, the last value wins. No setter
                 * validates its input: empty ids, negative counts and an endTime before startTime
                 * are all kept as given.
                 */
                fun id(id: String): Builder {
                        this.id = id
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

                fun dateDisplay(dateDisplay: String): Builder {
                        this.dateDisplay = dateDisplay
                        return this
                }

                fun startTimeDisplay(startTimeDisplay: String): Builder {
                        this.startTimeDisplay = startTimeDisplay
                        return this
                }

                fun endTimeDisplay(endTimeDisplay: String): Builder {
                        this.endTimeDisplay = endTimeDisplay
                        return this
                }

                /**
                 * Accepts null, unlike the other String setters.
                 */
                fun photo(photo: String?): Builder {
                        this.photo = photo
                        return this
                }

                /**
                 * Fills replyDateDisplay, the text shown for the reply date. The raw reply date is
                 * set separately through replyDate().
                 */
                fun replyDateDisply(replyDateDisplay: String): Builder {
                        this.replyDateDisplay = replyDateDisplay
                        return this
                }

                /**
                 * The adult and child counts are stored independently. Nothing here derives a
                 * total or checks them against eventAttendeeType.
                 */
                fun totalAttendingChildren(totalAttendingChildren: Int): Builder {
                        this.totalAttendingChildren = totalAttendingChildren
                        return this
                }

                fun totalAttendingAdults(totalAttendingAdults: Int): Builder {
                        this.totalAttendingAdults = totalAttendingAdults
                        return this
                }

                /**
                 * Singular name, but it replaces the whole recipients list rather than adding one
                 * recipient. Calling it again discards the earlier list.
                 */
                fun recipient(recipients: List<Recipient>): Builder {
                        this.recipients = recipients
                        return this
                }

                /**
                 * Also replaces the whole list. The list object received is the one stored and
                 * later passed to the constructor.
                 */
                fun replies(replies: List<EventReplies>): Builder {
                        this.replies = replies
                        return this
                }

                /**
                 * The count is kept as given and not checked against the size of the replies list.
                 */
                fun totalNoReplies(totalNoReplies: Int): Builder {
                        this.totalNoReplies = totalNoReplies
                        return this
                }

                fun comment(comment: String): Builder {
                        this.comment = comment
                        return this
                }

                /**
                 * Sets the isReplied property. The setter drops the "is" prefix, unlike
                 * isTimePassed() and isRSVP().
                 */
                fun replied(isReplied: Boolean): Builder {
                        this.isReplied = isReplied
                        return this
                }

                fun eventFor(eventFor: String): Builder {
                        this.eventFor = eventFor
                        return this
                }

                fun isTimePassed(isTimePassed: Boolean): Builder {
                        this.isTimePassed = isTimePassed
                        return this
                }

                fun authorizedToReply(authorizedToReply: Boolean): Builder {
                        this.authorizedToReply = authorizedToReply
                        return this
                }

                fun isRSVP(isRSVP: Boolean): Builder {
                        this.isRSVP = isRSVP
                        return this
                }

                fun isDateChanged(isDateChanged: Boolean): Builder {
                        this.isDateChanged = isDateChanged
                        return this
                }

                fun isReminder(isReminder: Boolean): Builder {
                        this.isReminder = isReminder
                        return this
                }

                fun institutionId(institutionId: String): Builder {
                        this.institutionId = institutionId
                        return this
                }

                /**
                 * Milliseconds or any other unit are whatever the caller supplies, because the
                 * value is stored unchanged. Example: startTime(1000L).endTime(500L) builds
                 * without complaint.
                 */
                fun startTime(startTime: Long): Builder {
                        this.startTime = startTime
                        return this
                }

                fun endTime(endTime: Long): Builder {
                        this.endTime = endTime
                        return this
                }

                fun date(date: String): Builder {
                        this.date = date
                        return this
                }

                /**
                 * Raw reply date string, separate from the replyDateDisplay text set by
                 * replyDateDisply().
                 */
                fun replyDate(replyDate: String): Builder {
                        this.replyDate = replyDate
                        return this
                }

                /**
                 * Replaces the attachment list. attachments stays a var on the built object, so it
                 * can still be reassigned afterwards.
                 */
                fun attachments(attachments: List<MediaModel>): Builder {
                        this.attachments = attachments
                        return this
                }

                fun eventAttendeeType(eventAttendeeType: EventAttendeeType): Builder {
                        this.eventAttendeeType = eventAttendeeType
                        return this
                }

                /**
                 * Like isZoomMeeting and zoomMeeting, this becomes a var property on the result
                 * and can be reassigned after build().
                 */
                fun isEdit(isEdit: Boolean): Builder {
                        this.isEdit = isEdit
                        return this
                }

                fun isZoomMeeting(isZoomMeeting: Boolean): Builder {
                        this.isZoomMeeting = isZoomMeeting
                        return this
                }

                /**
                 * Fills the constructor parameter named zoomMeeting. The setter name differs from
                 * the property name.
                 */
                fun zoomMeetingModel(zoomMeeting: ZoomMeetingModel): Builder {
                        this.zoomMeetingModel = zoomMeeting
                        return this
                }

                /**
                 * Passes all 31 fields positionally in the constructor's parameter order. Many
                 * neighbouring parameters share a type (String, Boolean or Long), so reordering
                 * either list without the other would still compile but silently put values into
                 * the wrong properties. build() does not reset state, so repeated calls give equal
                 * objects until a setter changes something.
                 */
                override fun build() = EventDetails(id, title, description, dateDisplay,
                        startTimeDisplay, endTimeDisplay, photo, replyDateDisplay, totalAttendingChildren, totalAttendingAdults,
                        totalNoReplies, comment, isReplied, recipients, replies, eventFor, eventAttendeeType, isTimePassed,
                        authorizedToReply, isRSVP, isReminder, isDateChanged, institutionId, date, startTime, endTime, replyDate,
                        attachments, isEdit, isZoomMeeting, zoomMeetingModel)
        }

        /**
         * Test Builder for creating an [EventDetails]
         */
        class TestBuilder {

                /**
                 * Called as EventDetails.TestBuilder.buildEventDetails(). It sets only about half
                 * the fields. The rest keep Builder defaults, so for example startTime and endTime
                 * are 0, eventAttendeeType is CHILDREN, and isRSVP, isZoomMeeting and
                 * authorizedToReply are false. The replies and recipients come from the
                 * TestBuilder.buildList() helpers of EventReplies and Recipient.
                 */
                companion object {

                        /**
                         * Test Builder for creating an [EventDetails]
                         */
                        fun buildEventDetails() =
                                EventDetails.Builder()
                                        .id("1")
                                        .title("EVENT1 TITLE1")
                                        .description("EVENT1 TITLE1 DESCRIPTION1")
                                        .dateDisplay("10/11/2017 ")
                                        .startTimeDisplay("08:00:00")
                                        .endTimeDisplay("10:00:00")
                                        .photo("http://banner.example/assets/banner-sample.png")
                                        .replyDateDisply("10/11/2017")
                                        .totalAttendingChildren(10)
                                        .totalAttendingAdults(10)
                                        .totalNoReplies(1)
                                        .replies(EventReplies.TestBuilder.buildList())
                                        .recipient(Recipient.TestBuilder.buildList())
                                        .replied(false)
                                        .build()
                }
        }
        
        /**
         * Type of attendees of the event
         */
        enum class EventAttendeeType {
                /**
                 * Attendees are children
                 */
                CHILDREN,
                /**
                 * Attendees are adults
                 */
                ADULTS,

                /**
                 * Attendees are both children and adults
                 */
                BOTH_CHILDREN_ADULTS
        }
}
