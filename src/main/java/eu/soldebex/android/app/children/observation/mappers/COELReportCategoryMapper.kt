/*
 * Converts a COEL category and its subcategories into the report table's header model, carrying
 * ids, names, abbreviations and colours across.
 */
package eu.soldebex.android.app.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.ReportCategory
import com.soldebex.domain.entities.ReportSubcategory

/**
 * COEL categories as report table headers; only that direction is used.
 */
class COELReportCategoryMapper : ModelMapper<COELCategory, ReportCategory> {

    /**
     * subCategoriesSize comes from the source list, so it equals the mapped list's size;
     * ReportCategoriesAdapter sizes a header by the larger of the two.
     */
    override fun mapFrom(from: COELCategory): ReportCategory = ReportCategory(
        id = from.id,
        name = from.name,
        abbreviation = from.abbreviation,
        color = from.color,
        subCategoriesSize = from.subCategories.size,
        subCategories = from.subCategories.map {
            // The report model gets no age band for COEL, so ageBand stays null, while the
            // subcategory's own abbreviation is kept.
            ReportSubcategory(
                id = it.id,
                name = it.name,
                ageBand = null,
                selectedNumber = it.selectedNumber,
                abbreviation = it.abbreviation,
                color = it.color
            )
        }.toMutableList()
    )

    override fun mapTo(to: ReportCategory): COELCategory {
        TODO("not implemented")
    }
}
