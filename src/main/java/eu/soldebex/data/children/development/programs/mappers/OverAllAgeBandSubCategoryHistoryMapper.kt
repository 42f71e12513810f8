/*
 * Flattens one age-band subcategory history entry into the domain model's four text fields.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.OverAllAgeBandReportHistoryModel

import eu.soldebex.data.entities.OverAllAgeBandSubCategoryHistoryResponseItem

class OverAllAgeBandSubCategoryHistoryMapper :
    ModelMapper<OverAllAgeBandSubCategoryHistoryResponseItem, OverAllAgeBandReportHistoryModel> {
    override fun mapFrom(from: OverAllAgeBandSubCategoryHistoryResponseItem): OverAllAgeBandReportHistoryModel {
        return OverAllAgeBandReportHistoryModel.Builder()
            .observationDate(from.observedAt ?: "")
            .ageBand(from.ageBand?.text ?: "")
            .strength(from.strength?.title ?: "")
            .strengthColor(from.strength?.color ?: "")
            .build()
    }

    override fun mapTo(to: OverAllAgeBandReportHistoryModel): OverAllAgeBandSubCategoryHistoryResponseItem {
        TODO("not implemented")
    }
}
