/*
 * Turns a remote closing day into the domain ClosingDay, replacing a missing reason or type with
 * an empty string.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClosingDay

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ClosingDayRemote

class ClosingDayRemoteModelMapper(
    private val dateParser: DateTimeParser
) : ModelMapper<ClosingDayRemote, ClosingDay> {
    override fun mapTo(to: ClosingDay): ClosingDayRemote =
        TODO("not implemented")

    override fun mapFrom(from: ClosingDayRemote): ClosingDay =
        ClosingDay.Builder()
            .date(dateParser.convertFromServerDate(from.date.orEmpty()) ?: -1)
            .reason(from.reason.orEmpty())
            .type(from.type.orEmpty())
            .build()

}
