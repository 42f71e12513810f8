/*
 * Converts a server report item into the domain ReportItem, putting an empty string in place of
 * each missing text field.
 */
package eu.soldebex.data.children.dailyreports

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ReportItem

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ReportItemRemote

class ReportItemRemoteModelMapper(private val dateTimeParser: DateTimeParser)
    : ModelMapper<ReportItemRemote, ReportItem> {
    /**
     * The time string goes through the injected parser: a null raw time is parsed as an empty
     * string, and a null parse result becomes -1, which marks an unknown time.
     */
    override fun mapFrom(from: ReportItemRemote): ReportItem {
        return ReportItem.Builder()
            .id(from.id)
            .data(from.data ?: "")
            .time(dateTimeParser.convertFromServerTime(from.time ?: "") ?: -1)
            .type(from.type ?: "")
            .extraData(from.extraData ?: "")
            .note(from.note ?: "")
            .build()
    }

    override fun mapTo(to: ReportItem): ReportItemRemote {
        TODO("not implemented")
    }
}
