/*
 * Builds the baseline-comparison report table for the current institute: it resolves the institute
 * id, then loads the institute's EYO program and one page of child reports in parallel with
 * Single.zip. Once both Singles succeed, convertFun combines them. The program's categories become
 * the column headers. The paged children become the rows. buildChildRowData fills one cell per
 * program subcategory for each child. If either load fails, the whole Single fails.
 */
package com.soldebex.domain.children.observation.report

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.development.programs.ProgramsDataSource
import com.soldebex.domain.children.observation.ObservationDataSource
import com.soldebex.domain.entities.DevelopmentProgressReportTableData
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.ReportCategory
import com.soldebex.domain.entities.ReportSubcategory
import com.soldebex.domain.entities.ReportsTableCellData
import com.soldebex.domain.entities.SubcategoryAverageScore
import com.soldebex.domain.entities.ChildReportModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadCompareBaselineToReportTable constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val observationDataSource: ObservationDataSource,
    private val programsDataSource: ProgramsDataSource,
    private val eyoReportModelMapper: ModelMapper<EYOCategory, ReportCategory>
) : BaseSingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>(
    threadExecutor,
    postThreadExecutor
) {

    override fun buildUseCaseSingle(params: FilterChildrenReportParams?): Single<DevelopmentProgressReportTableData> =
        sessionManager.currentInstitute.flatMap {
            // Only the institute id is needed downstream, so the institute is reduced to it before
            // the two loads start.
            Single.just(it.id)
        }.flatMap { instituteId ->
            Single.zip(
                loadEyoProgram(instituteId),
                loadReport(instituteId, params),
                { eyoCategories, childrenReportPagedList ->
                    convertFun(eyoCategories, emptyList(), childrenReportPagedList)
                })
        }

    /**
     * Here it is always called with an empty averageScores list, so no subcategory score is
     * overwritten and headers keep the scores the mapper produced.
     */
    private fun convertFun(
        eyoCategories: List<ReportCategory>,
        averageScores: List<SubcategoryAverageScore>,
        childrenReportPagedList: PagedList<ChildReportModel>
    ): DevelopmentProgressReportTableData {

        val report = DevelopmentProgressReportTableData.Builder()
            .categoryHeadersList(eyoCategories)
            .subCategoryHeadersList(eyoCategories.flatMap { category ->
                category.subCategories.map { subcategory ->
                    averageScores.firstOrNull { it.subcategoryId == subcategory.id }?.let {
                        // This mutates the shared subcategory object, which is the same instance
                        // later flattened for the child rows.
                        subcategory.score = it.score
                    }
                    subcategory
                }.toList()
            }.toList())
            .childrenList(childrenReportPagedList.data)
            .paginationMeta(childrenReportPagedList.paginationMeta)
            .childSubcategoryValues(
                buildChildRowData(
                    childrenReportPagedList.data,
                    eyoCategories.flatMap { it.subCategories }.toList()
                )
            )
            .build()


        return report
    }

    /**
     * Produces one row per child, in the order of childReportsModals. Each row has one cell per
     * program subcategory, in flattened category order. For example, two categories with 3 and 2
     * subcategories give 5 cells per child.
     */
    private fun buildChildRowData(
        childReportsModals: List<ChildReportModel>,
        eyoSubcategories: List<ReportSubcategory>
    ): List<List<ReportsTableCellData>> {
        val items = mutableListOf<List<ReportsTableCellData>>()
        childReportsModals.forEach { childReportModel ->
            val childValues = mutableListOf<ReportsTableCellData>()

            // Flattening must follow the same category order as the program for positional
            // matching to line up.
            val childSubcategories = childReportModel.categories.flatMap { it.subCategories }.toList()

            // child subcategories are matched to the program subcategories by position
            eyoSubcategories.forEachIndexed { index, eyoSubcategory ->
                val cellData = ReportsTableCellData.Builder()
                    .id(eyoSubcategory.id)
                    .build()

                // Each child needs at least as many flattened subcategories as the program;
                // otherwise get throws IndexOutOfBoundsException and the Single fails.
                childSubcategories.get(index).apply {
                    cellData.score = score.toString()
                    // With no age band, month stays unset and only the score is shown.
                    ageBand?.let { cellData.month = "${it.text} ${it.strength.abberivation}" }
                }


                childValues.add(cellData)
            }


            items.add(childValues)
        }

        return items
    }

    /**
     * Each subcategory's color is copied from its parent category on the loaded entities before
     * they are mapped to ReportCategory.
     */
    private fun loadEyoProgram(instituteId: String): Single<List<ReportCategory>> {
        return programsDataSource
            .loadEYOProgram(instituteId)
            .flatMap {
                // subcategories take the color of their category
                it.categories.forEach { category ->
                    category.subCategories.forEach { subcategory ->
                        subcategory.color = category.color
                    }
                }
                Single.just(mapFromWith(it.categories, eyoReportModelMapper))
            }
    }

    private fun loadReport(
        instituteId: String,
        params: FilterChildrenReportParams?
    ): Single<PagedList<ChildReportModel>> {
        // A null params or filter falls back to defaults: fromDate 0, an empty gender, page 1 and
        // empty filter lists.
        return observationDataSource.loadChildDevelopBaselineTo(
            instituteId,
            params?.filter?.fromDate ?: 0,
            params?.filter?.gender ?: "",
            params?.page ?: 1,
            params?.filter?.author ?: emptyList(),
            params?.filter?.keyWorker ?: emptyList(),
            params?.filter?.classRoom ?: emptyList(),
            params?.filter?.childs ?: emptyList()
        )
    }
}
