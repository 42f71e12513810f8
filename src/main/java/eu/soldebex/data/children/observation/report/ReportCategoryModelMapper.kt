/*
 * Maps a RemoteReportCategory to a domain ReportCategory, passing its subcategories through
 * reportSubCategoryMapper. The id and score percentage default to empty strings, and selectedLinks
 * defaults to 0.
 */
package eu.soldebex.data.children.observation.report

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ReportCategory
import com.soldebex.domain.entities.ReportSubcategory
import eu.soldebex.data.entities.RemoteReportCategory
import eu.soldebex.data.entities.RemoteReportSubcategory

class ReportCategoryModelMapper(
    var reportSubCategoryMapper: ModelMapper<RemoteReportSubcategory, ReportSubcategory>
) : ModelMapper<RemoteReportCategory, ReportCategory> {
    override fun mapFrom(from: RemoteReportCategory): ReportCategory = ReportCategory.Builder()
        .id(from.id.orEmpty())
        .subCategories(
            from.subCategories?.mapFromWith(
                reportSubCategoryMapper
            ).orEmpty()
        )
        .scorePercentage(from.scorePercentage.orEmpty())
        .selectedLinks(from.selectedLinks ?: 0)
        .build()

    override fun mapTo(to: ReportCategory): RemoteReportCategory = TODO("not implemented")
}
