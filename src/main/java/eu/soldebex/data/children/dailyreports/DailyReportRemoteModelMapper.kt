/*
 * Turns a DailyReportRemote into a DailyReport: it parses the report date with DateTimeParser and
 * maps each item with the injected item mapper.
 */
package eu.soldebex.data.children.dailyreports

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.DailyReport
import com.soldebex.domain.entities.ReportItem

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.DailyReportRemote
import eu.soldebex.data.entities.ReportItemRemote

/**
 * Maps a day's report; an item's time ("HH:mm:ss") is placed on the report's day.
 */
class DailyReportRemoteModelMapper(private val reportItemModelMapper: ModelMapper<ReportItemRemote, ReportItem>,
                                   private val dateTimeParser: DateTimeParser) : ModelMapper<DailyReportRemote, DailyReport> {
    /**
     * A report date that is missing or does not parse becomes -1. For each item, the report date
     * and the item time are joined with a space and parsed again; for example, the time "08:30:00"
     * yields the text "<date> 08:30:00". If that parse gives null, the item keeps the time its own
     * mapper produced. A null item list gives no items.
     */
    override fun mapFrom(from: DailyReportRemote): DailyReport {
        return DailyReport.Builder()
            .childId(from.childId ?: "")
            .date(dateTimeParser.convertFromServerDate(from.date ?: "") ?: -1)
            .items(from.items.orEmpty().map { item ->
                item.mapFromWith(reportItemModelMapper).let { it.copy(time = dateTimeParser.convertFromServerDate("${from.date} ${item.time}") ?: it.time) }
            })
            .build()
    }

    override fun mapTo(to: DailyReport): DailyReportRemote {
        TODO("not implemented")
    }
}
