package eu.soldebex.data.status.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ReportChildOuchRequestModel

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.ReportChildOuchModelRemote

/**
 * Neither direction is mapped yet, so any call throws NotImplementedError; the date-time parser is
 * held but not used.
 */
class ReportChildrenOuchItemRemoteModelMapper(
    private val dateTimeParser: DateTimeParser
) : ModelMapper<ReportChildOuchModelRemote, ReportChildOuchRequestModel> {

    override fun mapFrom(from: ReportChildOuchModelRemote): ReportChildOuchRequestModel {
        TODO("not implemented")
    }

    override fun mapTo(to: ReportChildOuchRequestModel): ReportChildOuchModelRemote {
        TODO("not implemented")
    }
}
