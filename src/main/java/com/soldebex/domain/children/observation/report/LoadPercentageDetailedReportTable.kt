/*
 * Builds a development report table for one page of children by loading a program's category
 * structure and that page's child reports in parallel and merging them into headers and rows. The
 * params flag isHdlh picks the path: the COEL program with one cell per category, or the EYO
 * program with one cell per flattened subcategory. Both loaders copy each category's colour (and
 * for COEL, its abbreviation) onto its subcategories before mapping them to report categories.
 * Cells are matched to header columns by position, so each child's data must follow the program's
 * order.
 */
package com.soldebex.domain.children.observation.report

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.development.programs.ProgramsDataSource
import com.soldebex.domain.children.observation.ObservationDataSource
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.ChildReportModel
import com.soldebex.domain.entities.DevelopmentProgressReportTableData
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.ReportCategory
import com.soldebex.domain.entities.ReportSubcategory
import com.soldebex.domain.entities.ReportsTableCellData
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadPercentageDetailedReportTable(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val observationDataSource: ObservationDataSource,
    private val programsDataSource: ProgramsDataSource,
    private val eyoReportModelMapper: ModelMapper<EYOCategory, ReportCategory>,
    private val coelCategoryReportModelMapper: ModelMapper<COELCategory, ReportCategory>
) : BaseSingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>(threadExecutor, postThreadExecutor) {

    /**
     * loads reports data
     * flow
     * 1. load eyo program (coel program for hdlh)
     * 2. load children development detailed percentage
     * 3. build list
     */
    override fun buildUseCaseSingle(params: FilterChildrenReportParams?): Single<DevelopmentProgressReportTableData> {
        // The institute id comes from the current session, so the program and the child reports
        // are both loaded for the same institute.
        return sessionManager.currentInstitute.flatMap { Single.just(it.id) }.flatMap { instituteId ->
            val loadEYOProgramSingle: Single<List<ReportCategory>> =
                if (params?.isHdlh == true) loadCoelProgram(instituteId) else loadEyoProgram(instituteId)
            // Both singles are only built here; neither runs until the zip below is subscribed.
            val loadChildReportsSingle: Single<PagedList<ChildReportModel>> =
                loadChildDevelopmentDetailedPercentage(instituteId, params)

            // zip waits for both results and fails if either load fails; null params counts as
            // non-HDLH, which matches the program choice above.
            Single.zip(loadEYOProgramSingle, loadChildReportsSingle, { t1, t2 ->
                convertFun(t1, t2, params?.isHdlh ?: false)
            })
        }
    }

    private fun convertFun(eyoProgram: List<ReportCategory>, childReportsModals: PagedList<ChildReportModel>, isHDLH: Boolean)
            : DevelopmentProgressReportTableData {
        // Subcategory headers are all categories' subcategories flattened in order, e.g.
        // categories with 3 and 2 subcategories give 5 subheader columns.
        val sorList = DevelopmentProgressReportTableData.Builder()
            .categoryHeadersList(eyoProgram)
            .subCategoryHeadersList(eyoProgram.flatMap { it.subCategories }.toList())
            .childrenList(childReportsModals.data)
            .paginationMeta(childReportsModals.paginationMeta)
        return sorList.childSubcategoryValues(
            when (isHDLH) {
                // HDLH rows get one cell per category; the other path gets one cell per flattened
                // subcategory, so the cells line up with the subcategory headers.
                true -> buildCoelChildRowData(childReportsModals.data, eyoProgram.toList())
                else -> buildChildRowData(childReportsModals.data, eyoProgram.flatMap { it.subCategories }.toList())
            }
        ).build()
    }

    /**
     * build data according to eyo model(categories, sub categories)
     */
    private fun buildChildRowData(
        childReportsModals: List<ChildReportModel>,
        eyoSubcategories: List<ReportSubcategory>
    ): List<List<ReportsTableCellData>> {
        val rowValues = arrayListOf<List<ReportsTableCellData>>()

        childReportsModals.forEach {
            val report = mutableListOf<ReportsTableCellData>()
            // The child's subcategories are flattened in the same category-then-subcategory order
            // as the headers and read by header index, so each child needs at least as many
            // subcategories as the program has, in matching order.
            val subcategories = it.categories.flatMap { it.subCategories }.toList()
            eyoSubcategories.forEachIndexed { index, category ->
                report.add(
                    ReportsTableCellData.Builder()
                        .id(category.id)
                        .build()
                        .also { reportData ->
                            subcategories[index].also { subcategory ->
                                reportData.progressStatus = subcategory.progressStatus
                                // Without an age band only progressStatus is copied; score, month
                                // and ageBandId are not set by this step.
                                subcategory.ageBand?.also { ageBand ->
                                    reportData.score = ageBand.scorePercentage
                                    reportData.month = ageBand.text
                                    reportData.ageBandId = ageBand.id
                                }
                            }
                        }
                )
            }
            // One row per child, in the order of the page's data, with one cell per header column.
            rowValues.add(report)
        }
        return rowValues
    }

    /**
     * build data according to coel model(categories, sub categories)
     */
    private fun buildCoelChildRowData(
        childReportsModels: List<ChildReportModel>,
        eyoSubcategories: List<ReportCategory>
    ): List<List<ReportsTableCellData>> {
        val rowValues = arrayListOf<List<ReportsTableCellData>>()
        childReportsModels.forEach {
            val report = mutableListOf<ReportsTableCellData>()
            // COEL cells read the child's top-level categories by index, not their subcategories,
            // so their order must match the program's categories.
            val subcategories = it.categories
            eyoSubcategories.forEachIndexed { index, category ->
                report.add(
                    ReportsTableCellData.Builder()
                        .id(category.id)
                        .build()
                        .also { reportData ->
                            subcategories[index].also { subcategory ->
                                reportData.selectedLinks = subcategory.selectedLinks
                                // The cell gets the category's selected links and its
                                // scorePercentage.
                                reportData.percentage = subcategory.scorePercentage
                            }
                        }
                )
            }
            rowValues.add(report)
        }
        return rowValues
    }

    /**
     * loads eyo program categories
     */
    private fun loadEyoProgram(institute: String): Single<List<ReportCategory>> {
        // Subcategories are changed in place before mapping, so the mapper sees each category's
        // colour on every subcategory.
        return programsDataSource.loadEYOProgram(institute).flatMap {
            val categories = it.categories
            categories.forEach { eyoCategory ->
                val categoryColour: String = eyoCategory.color
                eyoCategory.subCategories.forEach { eyoSubcategory -> eyoSubcategory.color = categoryColour }
            }
            Single.just(categories.mapFromWith(eyoReportModelMapper))
        }
    }

    private fun loadCoelProgram(institute: String): Single<List<ReportCategory>> {
        // Same as the EYO loader, but each subcategory also takes its category's abbreviation.
        return programsDataSource.loadCOELProgram(institute).flatMap {
            val categories = it.categories
            categories.forEach { category ->
                val color: String = category.color
                val abbreviation: String = category.abbreviation
                category.subCategories.forEach { subcategory ->
                    subcategory.apply {
                        this.color = color
                        this.abbreviation = abbreviation
                    }
                }
            }
            Single.just(categories.mapFromWith(coelCategoryReportModelMapper))
        }
    }

    private fun loadChildDevelopmentDetailedPercentage(instituteId: String, params: FilterChildrenReportParams?)
            : Single<PagedList<ChildReportModel>> {
        // Missing params or filter fields fall back to defaults: fromDate 0, an empty gender, page
        // 1 and empty lists for the author, key worker, classroom and child filters.
        return observationDataSource.loadChildDevelopDetailedPercentage(
            instituteId, params?.filter?.fromDate ?: 0,
            params?.filter?.gender ?: "",
            params?.page ?: 1,
            params?.filter?.author ?: listOf(),
            params?.filter?.keyWorker ?: listOf(),
            params?.filter?.classRoom ?: listOf(),
            params?.filter?.childs ?: listOf()
        )
    }

}
