/*
 * Copies a closing day's id, reason, start date and end date field by field between its view form
 * and its domain form.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.NewsFeedClosingDay

import eu.soldebex.android.app.entities.NewsFeedClosingDayView

/**
 * The view type is the first type argument, so mapFrom builds the domain object and mapTo builds
 * the view. This is the reverse of the invoice mappers.
 */
class NewsFeedClosingDayViewMapper : ModelMapper<NewsFeedClosingDayView, NewsFeedClosingDay> {

    override fun mapFrom(from: NewsFeedClosingDayView): NewsFeedClosingDay {
        return NewsFeedClosingDay(
            id = from.id,
            reason = from.reason,
            startDate = from.startDate,
            endDate = from.endDate
        )
    }

    override fun mapTo(to: NewsFeedClosingDay): NewsFeedClosingDayView {
        return NewsFeedClosingDayView(
            id = to.id,
            reason = to.reason,
            startDate = to.startDate,
            endDate = to.endDate
        )
    }
}
