/*
 * Converts one remote plan day into a PlanDay, filling missing scalars with zero or empty text and
 * handing sessions and items to the injected mappers through mapFromWith.
 */
package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.PlanDay
import com.soldebex.domain.entities.PlanItem
import com.soldebex.domain.entities.PlanSession

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.PlanDayRemote
import eu.soldebex.data.entities.PlanItemRemote
import eu.soldebex.data.entities.PlanSessionRemote

/**
 * Times arrive as "HH:mm"; the text is kept as the formatted time.
 */
class PlanDayRemoteModelMapper(
    private val dateTimeParser: DateTimeParser,
    private val sessionModelMapper: UniModelMapper<PlanSessionRemote, PlanSession>,
    private val itemModelMapper: UniModelMapper<PlanItemRemote, PlanItem>
) : UniModelMapper<PlanDayRemote, PlanDay> {

    /**
     * A null time reaches the parser as empty text, and a null parse result becomes 0. A time of 0
     * alone therefore doesn't tell a missing time from an unparseable one. The formatted text
     * does, since it is empty only when the time was missing.
     */
    override fun mapFrom(from: PlanDayRemote): PlanDay {
        return PlanDay.Builder()
            .dayNumber(from.dayNumber ?: 0)
            .name(from.name ?: "")
            .abbreviation(from.abbreviation ?: "")
            .startTime(dateTimeParser.convertFromServerTimeWithoutSeconds(from.startTime.orEmpty()) ?: 0)
            .endTime(dateTimeParser.convertFromServerTimeWithoutSeconds(from.endTime.orEmpty()) ?: 0)
            .startTimeFormatted(from.startTime ?: "")
            .endTimeFormatted(from.endTime ?: "")
            .sessions(mapFromWith(from.sessions, sessionModelMapper))
            .items(mapFromWith(from.items, itemModelMapper))
            .build()
    }
}
