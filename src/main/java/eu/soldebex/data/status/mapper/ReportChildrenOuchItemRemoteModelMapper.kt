/*
 * Turns a domain child-ouch request into the remote model sent to the server, carrying the
 * reports, the note and a server-formatted date-time.
 */
package eu.soldebex.data.status.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ReportChildOuchRequestModel

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ReportChildOuchModelRemote

/**
 * Only the request direction is mapped; the report date becomes the server's date and time.
 */
class ReportChildrenOuchItemRemoteModelMapper(
    private val dateTimeParser: DateTimeParser
) : ModelMapper<ReportChildOuchModelRemote, ReportChildOuchRequestModel> {

    override fun mapFrom(from: ReportChildOuchModelRemote): ReportChildOuchRequestModel {
        TODO("not implemented")
    }

    /**
     * The remote model takes its arguments by position: reports, then note, then the converted
     * date-time. Reordering its constructor parameters would put the values in the wrong fields.
     */
    override fun mapTo(to: ReportChildOuchRequestModel): ReportChildOuchModelRemote =
        ReportChildOuchModelRemote(to.reports, to.note, dateTimeParser.convertToServerDateTime(to.reportDate, to.reportDate))
}
