/*
 * Converts calendar day items between the domain model and the view model in both directions.
 * mapFrom copies the shared fields and sets the three attendance counters to zero. It also derives
 * a numeric day item type from the content type, derives an edit/delete flag from the content type
 * and date, and converts meals through the injected meal mapper. mapTo copies back only a subset,
 * so a round trip drops meals, event, content type and the derived values.
 */
package eu.soldebex.android.app.domain.calendar

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ApetitoMealDetailsModel
import com.soldebex.domain.entities.CalendarDayItemsModel

import eu.soldebex.android.app.entities.ApetitoMealDetailsModelView
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.datetime.DateTimeParser

import org.joda.time.LocalDate

/**
 * dateTimeParser is used only by canEditOrDelete to turn the item's date string into millis, and
 * mealViewMapper converts each meal entry.
 */
class CalendarDayItemsViewModelMapper(
    private val dateTimeParser: DateTimeParser,
    private val mealViewMapper: UniModelMapper<in ApetitoMealDetailsModel, ApetitoMealDetailsModelView>
) : ModelMapper<CalendarDayItemsModel, CalendarDayItemsModelView> {

    /**
     * closingDayType from the domain model is carried into the view as closingDayText.
     */
    override fun mapFrom(from: CalendarDayItemsModel): CalendarDayItemsModelView {
        return CalendarDayItemsModelView.Builder()
            .id(from.id)
            .contentId(from.contentId)
            .title(from.title)
            .description(from.description)
            .date(from.date)
            .endTime(from.endTime)
            .startTime(from.startTime)
            .isReminder(from.isReminder)
            .recipients(from.recipients)
            .remainingRecipients(from.remainingRecipients)
            .replies(from.replies)
            .attending(0)
            .notAttending(0)
            .didntAnswer(0)
            .dayItemType(mapItemType(from.contentType))
            .contentType(from.contentType)
            .canEditOrDelete(canEditOrDelete(from))
            .note(from.note)
            .event(from.event)
            .closingDayText(from.closingDayType)
            .meals(mapFromWith(from.meals, mealViewMapper))
            .hasApetito(from.hasApetito)
            .foodPlanID(from.foodPlanID)
            .build()
    }

    /**
     * A null replies list becomes an empty list, and closingDayText goes back into closingDayType.
     */
    override fun mapTo(to: CalendarDayItemsModelView): CalendarDayItemsModel {
        return CalendarDayItemsModel.Builder()
            .id(to.id)
            .contentId(to.contentId)
            .title(to.title)
            .description(to.description)
            .date(to.date)
            .endTime(to.endTime)
            .startTime(to.startTime)
            .isReminder(to.isReminder)
            .recipients(to.recipients)
            .remainingRecipients(to.remainingRecipients)
            .replies(to.replies ?: emptyList())
            .closingDayType(to.closingDayText)
            .note(to.note)
            .build()
    }

    // Maps the server content type to the day item view type
    private fun mapItemType(contentType: String): Int {
        // Several strings share one value: "meal" and "meals" both give 16, and "on_meeting" and
        // "off_meeting" both give 19. Any unlisted or misspelt type gives 0.
        return when (contentType) {
            "holiday" -> 3
            "sick" -> 5
            "vacation" -> 6
            "closing_day" -> 7
            "activity" -> 2
            "event" -> 1
            "has_child_sick" -> 20
            "check_in" -> 8
            "check_out" -> 25
            "on_bus" -> 9
            "off_bus" -> 10
            "on_trip" -> 11
            "off_trip" -> 12
            "ouch" -> 13
            "sleep_wake_up" -> 14
            "meal" -> 16
            "meals" -> 16
            "diaper_change" -> 18
            "toilet_visit" -> 17
            "on_meeting" -> 19
            "off_meeting" -> 19
            "mood_happy" -> 21
            "mood_content" -> 22
            "mood_fussy" -> 23
            "mood_sleepy" -> 24
            else -> 0
        }
    }

    // Only items of these types that are not in the past can be edited or deleted
    private fun canEditOrDelete(from: CalendarDayItemsModel): Boolean {
        // A date that cannot be parsed falls back to -1 ms, which LocalDate turns into a day at
        // the epoch boundary.
        val eventTimeInMillis = dateTimeParser.convertFromServer(from.date, "yyyy-MM-dd") ?: -1L
        // The comparison is by calendar day in the default time zone, so an item dated on the same
        // day as now() still counts as not past. For example, an "event" dated that day yields
        // true, while a "check_in" on any date yields false.
        return LocalDate(eventTimeInMillis).isBefore(LocalDate(now()))
                .not() && listOf(
            "vacation",
            "sick",
            "has_child_sick",
            "activity",
            "event",
            "holiday"
        ).contains(from.contentType)
    }

}
