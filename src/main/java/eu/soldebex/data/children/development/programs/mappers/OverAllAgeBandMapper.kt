/*
 * Converts an age-band report category from the response shape into the domain model, replacing a
 * missing id with an empty string. Each subcategory's history entries go through the injected
 * history mapper, so how each entry is filled in depends on that mapper.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.OverAllAgeBandReportCategoryModel
import com.soldebex.domain.entities.OverAllAgeBandReportHistoryModel
import com.soldebex.domain.entities.OverAllAgeBandReportSubCategoryModel

import eu.soldebex.data.entities.OverAllAgeBandCategoryResponseItem
import eu.soldebex.data.entities.OverAllAgeBandSubCategoryHistoryResponseItem
import eu.soldebex.data.entities.OverAllAgeBandSubCategoryResponseItem

class OverAllAgeBandMapper(
    val subCategoryHistoryMapper: ModelMapper<OverAllAgeBandSubCategoryHistoryResponseItem, OverAllAgeBandReportHistoryModel>
) :
    ModelMapper<OverAllAgeBandCategoryResponseItem, OverAllAgeBandReportCategoryModel> {
    override fun mapFrom(from: OverAllAgeBandCategoryResponseItem): OverAllAgeBandReportCategoryModel {
        val subCategories = arrayListOf<OverAllAgeBandReportSubCategoryModel>()
        // A null subcategory list gives a category with no subcategories. Each subcategory present
        // is built and appended in the order it is visited.
        from.subCategories.orEmpty().forEach {
            // A null history becomes an empty list, so each subcategory model gets a history list
            // rather than null.
            val history = it.history?.mapFromWith(subCategoryHistoryMapper) ?: listOf()
            val subCategoryModel = OverAllAgeBandReportSubCategoryModel
                .Builder()
                .id(it.id ?: "")
                .history(history)
                .build()
            subCategories.add(subCategoryModel)
        }
        return OverAllAgeBandReportCategoryModel.Builder()
            .id(from.id ?: "")
            .subCategories(subCategories)
            .build()
    }

    override fun mapTo(to: OverAllAgeBandReportCategoryModel): OverAllAgeBandCategoryResponseItem {
        TODO("not implemented")
    }
}
