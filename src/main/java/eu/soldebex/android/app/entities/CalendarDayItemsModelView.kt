/*
 * Holds one entry shown in a calendar day list: a mutable bundle of text fields, recipient and
 * reply lists, attendance counts, an event, a note and meal data. It reports dayItemType to a
 * multi-type adapter through MultiItemEntity, so each entry picks its row layout from that number.
 * Instances are made either directly with named arguments or through the nested Builder, whose
 * chained setters collect values and whose build hands them all to the constructor. Identity rests
 * on contentId alone, so equality and hashing ignore every other field.
 */
package eu.soldebex.android.app.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.CalendarEventModel
import com.soldebex.domain.entities.CalendarReplyModel
import com.soldebex.domain.entities.Recipients
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every property is a var with a default, so an instance can be created empty and filled in later;
 * replies is the only nullable property, while the Builder always supplies a non-null list for it.
 */
class CalendarDayItemsModelView(
    var id: String = "",
    var contentType: String = "",
    var contentId: String = "",
    var title: String = "",
    var description: String = "",
    var date: String = "",
    var startTime: String = "",
    var endTime: String = "",
    var remainingRecipients: String = "",
    var recipients: List<Recipients> = emptyList(),
    var dayItemType: Int = 0,
    var isReminder: Boolean = false,
    var attending: Int = 0,
    var notAttending: Int = 0,
    var didntAnswer: Int = 0,
    var replies: List<CalendarReplyModel>? = emptyList(),
    var canEditOrDelete: Boolean = false,
    var event: CalendarEventModel = CalendarEventModel(),
    var note: String = "",
    var closingDayText: String = "",
    var meals: List<ApetitoMealDetailsModelView> = emptyList(),
    var hasApetito: Boolean = false,
    var foodPlanID: String = ""
) : MultiItemEntity {

    companion object {

        /**
         * The default dayItemType of 0 matches this value, so an item whose type is never set is
         * treated as not implemented.
         */
        const val ITEM_NOT_IMPLEMENTED = 0
        const val ITEM_TYPE_EVENT = 1
        const val ITEM_TYPE_ACTIVITY = 2
        const val ITEM_TYPE_HOLIDAY = 3
        const val ITEM_TYPE_NORMAL = 4
        const val ITEM_TYPE_SICK = 5
        const val ITEM_TYPE_VACATION = 6
        const val ITEM_TYPE_CLOSED_DAY = 7
        const val ITEM_TYPE_CHECK_IN = 8
        const val ITEM_TYPE_ON_BUS = 9
        const val ITEM_TYPE_OFF_BUS = 10
        const val ITEM_TYPE_ON_TRIP = 11
        const val ITEM_TYPE_OFF_TRIP = 12
        const val ITEM_TYPE_OUCH = 13
        const val ITEM_TYPE_SLEEP_WAKE_UP = 14
        /**
         * No constant takes the value 15; the numbering jumps from 14 to 16 here.
         */
        const val ITEM_TYPE_MEAL = 16
        const val ITEM_TYPE_TOILET = 17
        const val ITEM_TYPE_DIAPER = 18
        const val ITEM_TYPE_MEETING = 19
        const val ITEM_TYPE_HAS_CHILD_SICK = 20
        const val ITEM_TYPE_MOOD_HAPPY = 21
        const val ITEM_TYPE_MOOD_CONTENT = 22
        const val ITEM_TYPE_MOOD_FUSSY = 23
        const val ITEM_TYPE_MOOD_SLEEPY = 24
        const val ITEM_TYPE_CHECK_OUT = 25
    }

    /**
     * Returns false for null or any other type, and otherwise compares only contentId. Two items
     * with the same contentId but different titles, dates or types count as equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other == null || other !is CalendarDayItemsModelView) {
            false
        } else contentId == other.contentId
    }

    /**
     * Hashes the same single field that equals compares, which keeps the two consistent. Because
     * contentId is a var, changing it while the item sits in a hashed set or map leaves the item
     * under its old hash.
     */
    override fun hashCode(): Int {
        return contentId.hashCode()
    }

    /**
     * The adapter reads this value to choose the view type, so it must be one of the ITEM_
     * constants above for a matching layout to exist.
     */
    override fun getItemType(): Int {
        return dayItemType
    }

    /**
     * Each setter stores its argument and returns this, so calls can be chained in any order.
     * Fields that are never set keep the same defaults as the class constructor.
     */
    class Builder : IBuilder<CalendarDayItemsModelView> {

        private var id: String = ""
        private var contentType: String = ""
        private var contentId: String = ""
        private var title: String = ""
        private var date: String = ""
        private var startTime: String = ""
        private var endTime: String = ""
        private var remainingRecipients: String = ""
        private var recipients: List<Recipients> = emptyList()
        /**
         * Declared non-null here, unlike the class property, so an item built through the Builder
         * always has a replies list, empty if not set.
         */
        private var replies: List<CalendarReplyModel> = emptyList()
        private var canEditOrDelete: Boolean = false
        private var description: String = ""
        private var dayItemType: Int = 0
        private var isReminder: Boolean = false
        private var note: String = ""
        private var attending: Int = 0
        private var notAttending: Int = 0
        private var didntAnswer: Int = 0
        private var event: CalendarEventModel = CalendarEventModel()
        private var closingDayText: String = ""
        private var meals: List<ApetitoMealDetailsModelView> = emptyList()
        private var hasApetito: Boolean = false
        private var foodPlanID: String = ""

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun contentType(contentType: String): Builder {
            this.contentType = contentType
            return this
        }

        fun contentId(contentId: String): Builder {
            this.contentId = contentId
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

        fun isReminder(isReminder: Boolean): Builder {
            this.isReminder = isReminder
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

        fun remainingRecipients(remainingRecipients: String): Builder {
            this.remainingRecipients = remainingRecipients
            return this
        }

        fun recipients(recipients: List<Recipients>): Builder {
            this.recipients = recipients
            return this
        }

        fun replies(replies: List<CalendarReplyModel>): Builder {
            this.replies = replies
            return this
        }

        fun dayItemType(dayItemType: Int): Builder {
            this.dayItemType = dayItemType
            return this
        }

        fun canEditOrDelete(canEditOrDelete: Boolean): Builder {
            this.canEditOrDelete = canEditOrDelete
            return this
        }

        fun note(note: String): Builder {
            this.note = note
            return this
        }

        fun attending(attending: Int): Builder {
            this.attending = attending
            return this
        }

        fun notAttending(notAttending: Int): Builder {
            this.notAttending = notAttending
            return this
        }

        fun didntAnswer(didntAnswer: Int): Builder {
            this.didntAnswer = didntAnswer
            return this
        }

        fun event(event: CalendarEventModel): Builder {
            this.event = event
            return this
        }

        fun closingDayText(closingDayText: String): Builder {
            this.closingDayText = closingDayText
            return this
        }

        fun meals(meals: List<ApetitoMealDetailsModelView>): Builder {
            this.meals = meals
            return this
        }

        fun hasApetito(hasApetito: Boolean): Builder {
            this.hasApetito = hasApetito
            return this
        }

        fun foodPlanID(foodPlanID: String): Builder {
            this.foodPlanID = foodPlanID
            return this
        }


        /**
         * Passes every collected field by name into a new instance. The lists and the event object
         * are handed over as the same references the setters received. Calling build twice gives
         * two separate instances that share those references and are equal whenever their
         * contentId matches.
         */
        override fun build(): CalendarDayItemsModelView {
            return CalendarDayItemsModelView(
                id = id,
                contentType = contentType,
                title = title,
                contentId = contentId,
                dayItemType = dayItemType,
                date = date,
                startTime = startTime,
                endTime = endTime,
                remainingRecipients = remainingRecipients,
                recipients = recipients,
                replies = replies,
                canEditOrDelete = canEditOrDelete,
                description = description,
                isReminder = isReminder,
                note = note,
                attending = attending,
                notAttending = notAttending,
                didntAnswer = didntAnswer,
                event = event,
                closingDayText = closingDayText,
                meals = meals,
                hasApetito = hasApetito,
                foodPlanID = foodPlanID

            )
        }
    }
}
