/*
 * Declares the mapping from CompareBaselineRemoteModel to the domain CompareBaselineModel. It is
 * given one mapper for subcategory average scores and one for child report models.
 */
package eu.soldebex.data.children.observation.report

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildReportModel
import com.soldebex.domain.entities.CompareBaselineModel
import com.soldebex.domain.entities.SubcategoryAverageScore
import eu.soldebex.data.entities.ChildReportRemoteModel
import eu.soldebex.data.entities.CompareBaselineRemoteModel
import eu.soldebex.data.entities.SubcategoryAverageScoreRemote

class CompareBaseLineRemoteModelMapper(
    private val averageScoreModelMapper: ModelMapper<SubcategoryAverageScoreRemote, SubcategoryAverageScore>,
    private val childReportModelMapper: ModelMapper<ChildReportRemoteModel, ChildReportModel>
) : ModelMapper<CompareBaselineRemoteModel, CompareBaselineModel>{
    /**
     * The result comes straight from CompareBaselineModel.Builder().build(), so each field holds
     * the builder's default and no field of the input is read.
     */
    override fun mapFrom(from: CompareBaselineRemoteModel): CompareBaselineModel =
        CompareBaselineModel.Builder()
            .build()

    override fun mapTo(to: CompareBaselineModel): CompareBaselineRemoteModel = TODO("not implemented")


}
