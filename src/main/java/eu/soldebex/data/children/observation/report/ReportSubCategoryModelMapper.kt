/*
 * Converts a RemoteReportSubcategory into a domain ReportSubcategory, mapping its age band through
 * ageBandMapper and parsing the baseline score text into a Float.
 */
package eu.soldebex.data.children.observation.report

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.ReportSubcategory
import eu.soldebex.data.entities.AgeBandRemote
import eu.soldebex.data.entities.RemoteReportSubcategory

class ReportSubCategoryModelMapper(
    var ageBandMapper: ModelMapper<AgeBandRemote, AgeBand>
) : ModelMapper<RemoteReportSubcategory, ReportSubcategory> {
    override fun mapFrom(from: RemoteReportSubcategory): ReportSubcategory = ReportSubcategory.Builder()
        .id(from.id)
        .ageBand(from.ageBand?.mapFromWith(ageBandMapper))
        .progressStatus(from.progressStatus.orEmpty())
        .score(
            from.baselineScore?.toFloatOrNull()
                ?: Float.MIN_VALUE
        ) // Handle null or invalid score gracefully
        .build()

    override fun mapTo(to: ReportSubcategory): RemoteReportSubcategory = TODO("not implemented")
}
