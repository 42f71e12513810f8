/*
 * Converts remote opening hours into domain OpeningHours by parsing the start and end strings with
 * DateTimeParser.
 */
package eu.soldebex.data.charts.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.OpeningHours

import eu.soldebex.core.domain.date.withUTCDate
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.OpeningHoursRemote

class OpeningHoursRemoteModelMapper(
        private val dateTimeParser: DateTimeParser
) : ModelMapper<OpeningHoursRemote, OpeningHours> {

    /**
     * Opening hours are parsed with the "HH:mm:ss" pattern, unlike the "HH:mm" of chart points. A
     * null field is passed to the parser as an empty string, and a null parse result falls back to
     * -1L before withUTCDate.
     */
    override fun mapFrom(from: OpeningHoursRemote): OpeningHours =
            OpeningHours.Builder()
                    .startTime((dateTimeParser.convertFromServer(from.startTime ?: "", "HH:mm:ss")
                            ?: -1L).withUTCDate())
                    .endTime((dateTimeParser.convertFromServer(from.endTime ?: "", "HH:mm:ss")
                            ?: -1L).withUTCDate())
                    .build()

    override fun mapTo(to: OpeningHours): OpeningHoursRemote =
            TODO("not implemented")
}
