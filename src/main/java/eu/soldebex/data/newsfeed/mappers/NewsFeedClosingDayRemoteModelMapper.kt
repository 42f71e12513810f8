/*
 * Copies closing-day records field by field between the remote and domain forms. Id, reason, start
 * date and end date are passed in the same order both ways, with no defaults or conversion
 * applied.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.NewsFeedClosingDay
import eu.soldebex.data.entities.NewsFeedClosingDayRemote

class NewsFeedClosingDayRemoteModelMapper : ModelMapper<NewsFeedClosingDayRemote, NewsFeedClosingDay> {

    override fun mapFrom(from: NewsFeedClosingDayRemote): NewsFeedClosingDay =
        NewsFeedClosingDay(
            from.id,
            from.reason,
            from.startDate,
            from.endDate
        )

    override fun mapTo(to: NewsFeedClosingDay): NewsFeedClosingDayRemote =
        NewsFeedClosingDayRemote(
            to.id,
            to.reason,
            to.startDate,
            to.endDate
        )
}
