/*
 * Builds the domain ouch request from its view model. Each report item is reduced to a string by
 * the injected item mapper, and the institution id and note are copied over.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ReportChildOuchRequestModel
import eu.soldebex.android.app.entities.ReportChildOuchItemModelView
import eu.soldebex.android.app.entities.ReportChildOuchRequestModelView

class ReportChildrenOuchUpItemViewModelMapper constructor(
    var itemModelMapper: ModelMapper<ReportChildOuchItemModelView, String>
) : ModelMapper<ReportChildOuchRequestModelView, ReportChildOuchRequestModel> {

    override fun mapTo(to: ReportChildOuchRequestModel): ReportChildOuchRequestModelView = TODO("not implemented")

    /**
     * The view's time field becomes reportDate. Because itemModelMapper is a var, replacing it
     * changes how later calls map reportsList.
     */
    override fun mapFrom(from: ReportChildOuchRequestModelView) = ReportChildOuchRequestModel(
        reports = from.reportsList.mapFromWith(itemModelMapper),
        institutionId = from.institutionId,
        note = from.note,
        reportDate = from.time
    )
}
