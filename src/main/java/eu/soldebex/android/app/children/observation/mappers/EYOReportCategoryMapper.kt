/*
 * Converts EYO categories to report header models and back, field by field, so a header can again
 * be handed over as the EYOCategory that the progress screens expect.
 */
package eu.soldebex.android.app.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory
import com.soldebex.domain.entities.ReportCategory
import com.soldebex.domain.entities.ReportSubcategory

/**
 * EYO categories as report table headers, and back when a cell opens the child's progress. EYO
 * subcategories have no abbreviation, so their column header shows the name.
 */
class EYOReportCategoryMapper : ModelMapper<EYOCategory, ReportCategory> {

    /**
     * subCategoriesSize is set from the source list and scorePercentage is carried over with the
     * category.
     */
    override fun mapFrom(from: EYOCategory): ReportCategory = ReportCategory(
        id = from.id,
        name = from.name,
        abbreviation = from.abbreviation,
        color = from.color,
        subCategoriesSize = from.subCategories.size,
        subCategories = from.subCategories.map {
            // ageBand stays null while the full ageBands list, note and defaultAgeBandId are
            // carried, so the reverse mapping can rebuild them.
            ReportSubcategory(
                id = it.id,
                name = it.name,
                ageBand = null,
                selectedNumber = it.selectedNumber,
                note = it.note,
                defaultAgeBandId = it.defaultAgeBandId,
                abbreviation = it.name,
                color = it.color,
                ageBands = it.ageBands
            )
        }.toMutableList(),
        scorePercentage = from.scorePercentage
    )

    /**
     * The reverse does not copy subCategoriesSize or any subcategory's abbreviation and ageBand,
     * so a round trip keeps only the fields the EYO types receive here.
     */
    override fun mapTo(to: ReportCategory): EYOCategory = EYOCategory(
        id = to.id,
        name = to.name,
        abbreviation = to.abbreviation,
        color = to.color,
        subCategories = to.subCategories.map {
            EYOSubcategory(
                id = it.id,
                name = it.name,
                ageBands = it.ageBands,
                selectedNumber = it.selectedNumber,
                color = it.color,
                note = it.note,
                defaultAgeBandId = it.defaultAgeBandId
            )
        },
        scorePercentage = to.scorePercentage
    )
}
