/*
 * Builds one attendance calendar day from the server response. The date is kept twice: as the raw
 * string and as milliseconds from dateTimeParser, which falls back to -1 when the parser returns
 * null. A null date therefore gives an empty date string and parses an empty string for the
 * millis.
 */
package eu.soldebex.data.children.attendance

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ChildAttendanceCalendarModel
import com.soldebex.domain.entities.ChildAttendanceTimeFrameModel

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ChildAttendanceCalendarResponse

class ChildAttendanceCalendarRemoteModelMapper(
    private val dateTimeParser: DateTimeParser
) : UniModelMapper<ChildAttendanceCalendarResponse, ChildAttendanceCalendarModel> {

    /**
     * The time frame is always built, even when timeFrame is null, giving empty from, to and type
     * and an isParent of false. Its from and to stay raw strings and are never parsed, unlike
     * dateMillis.
     */
    override fun mapFrom(from: ChildAttendanceCalendarResponse): ChildAttendanceCalendarModel =
        ChildAttendanceCalendarModel.Builder()
            .date(from.date ?: "")
            .dateMillis(dateTimeParser.convertFromServerDate(from.date ?: "") ?: -1)
            .dayInfo(from.dayInfo ?: "")
            .timeFrame(
                ChildAttendanceTimeFrameModel.Builder()
                    .from(from.timeFrame?.from ?: "")
                    .to(from.timeFrame?.to ?: "")
                    .isParent(from.timeFrame?.isParent ?: false)
                    .type(from.timeFrame?.type ?: "")
                    .build()
            )
            .build()
}
