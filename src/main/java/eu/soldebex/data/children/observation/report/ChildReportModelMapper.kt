/*
 * Builds a domain ChildReportModel from a ChildReportRemoteModel through ChildReportModel.Builder.
 * Report categories go to one injected mapper and the age range to another. Every missing value is
 * replaced by a default: empty strings, an empty category list, or zero for the numbers.
 */
package eu.soldebex.data.children.observation.report

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AgeRange
import com.soldebex.domain.entities.ChildReportModel
import com.soldebex.domain.entities.ReportCategory
import eu.soldebex.data.entities.AgeRangeRemote
import eu.soldebex.data.entities.ChildReportRemoteModel
import eu.soldebex.data.entities.RemoteReportCategory

class ChildReportModelMapper(
    private val eyoCategoryMapper: ModelMapper<RemoteReportCategory, ReportCategory>,
    private val ageRangeModelMapper: ModelMapper<AgeRangeRemote, AgeRange>
) : ModelMapper<ChildReportRemoteModel, ChildReportModel> {

    override fun mapFrom(from: ChildReportRemoteModel): ChildReportModel {
        return ChildReportModel.Builder()
            .name(from.name.orEmpty())
            .id(from.id.orEmpty())
            .avatar(from.avatar.orEmpty())
            .ageInMonth(from.ageInMonth ?: 0)
            .categories(
                from.categories?.mapFromWith(
                    eyoCategoryMapper,
                ).orEmpty()
            )
            .ageRange(
                from.ageRange?.mapFromWith(
                    ageRangeModelMapper
                ) ?:AgeRange()
            )
            .observationTotal(from.observationTotal ?: 0)
            .assessmentTotal(from.assessmentTotal ?: 0)
            .build()

    }

    override fun mapTo(to: ChildReportModel): ChildReportRemoteModel = TODO("not implemented")
}
