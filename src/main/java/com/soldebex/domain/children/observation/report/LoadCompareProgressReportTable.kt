/*
 * Builds the comparison progress table for the current institute. It reads the institute id from
 * the session, then combines two loads with Single.zip: the EYO program categories, mapped to
 * report categories, and one page of child reports. The program categories supply the category and
 * subcategory column headers, and the flattened subcategory list fixes the column order. Each
 * child report then becomes one row of cells matched to those columns by position, and the builder
 * also carries the page's children and its pagination meta.
 */
package com.soldebex.domain.children.observation.report

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.development.programs.ProgramsDataSource
import com.soldebex.domain.children.observation.ObservationDataSource
import com.soldebex.domain.entities.ChildReportModel
import com.soldebex.domain.entities.DevelopmentProgressReportTableData
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.ReportCategory
import com.soldebex.domain.entities.ReportSubcategory
import com.soldebex.domain.entities.ReportsTableCellData
import com.soldebex.domain.entities.SubcategoryAverageScore
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single
import io.reactivex.functions.BiFunction

class LoadCompareProgressReportTable(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor, private val sessionManager: ISessionManager, private val observationDataSource: ObservationDataSource, private val programsDataSource: ProgramsDataSource, private val eyoReportModelMapper: ModelMapper<EYOCategory, ReportCategory>) : BaseSingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>(threadExecutor, postThreadExecutor) {
    /**
     * Both loads need the institute id, so the session is resolved first; the zip emits only after
     * both loads succeed, and an error from either fails the whole Single.
     */
    override fun buildUseCaseSingle(params: FilterChildrenReportParams?): Single<DevelopmentProgressReportTableData> =
            sessionManager.currentInstitute.flatMap { Single.just(it.id) }
                    .flatMap { instituteId ->

                        val loadEyoProgramOperation = loadEyoProgram(instituteId)
                        val loadReportOperation = loadReport(instituteId, params)
                        // Average scores are passed as an empty list here, so convertFun leaves
                        // every subcategory score as it was loaded.
                        Single.zip(loadEyoProgramOperation, loadReportOperation,
                                BiFunction { eyoCategories: List<ReportCategory>, childrenReportPagedList: PagedList<ChildReportModel> ->
                                    convertFun(eyoCategories, emptyList(), childrenReportPagedList)
                                }
                        )
                    }

    private fun convertFun(eyoCategories: List<ReportCategory>,
                           averageScores: List<SubcategoryAverageScore>,
                           childrenReportPagedList: PagedList<ChildReportModel>): DevelopmentProgressReportTableData {
        val builder = DevelopmentProgressReportTableData.Builder()
                .categoryHeadersList(eyoCategories)
                .let {
                    // The subcategory objects are changed in place, so any score set here also
                    // shows on the same objects reached through the category headers.
                    val tempCats = eyoCategories
                            .flatMap { category ->
                                category.subCategories
                                        .map { subCategory ->
                                            // set the matching average score on the subcategory, if there is one
                                            val score = averageScores.firstOrNull { it.subcategoryId == subCategory.id }
                                            score?.let { subCategory.score = score.score }
                                            subCategory
                                        }
                            }
                    it.subCategoryHeadersList(tempCats.toList())
                }
                .childrenList(childrenReportPagedList.data)
                .paginationMeta(childrenReportPagedList.paginationMeta)

        // Rows are built against the same flattened subcategory order used for the headers, so
        // each cell lines up with its column.
        return builder.childSubcategoryValues(
                buildChildRowData(childReportsModals = childrenReportPagedList.data,
                        eyoSubcategories = eyoCategories.flatMap { it.subCategories }.toList()
                )
        ).build()
    }

    /**
     * Folds the children into one row each, keeping the children's order; every row has one cell
     * per program subcategory.
     */
    private fun buildChildRowData(childReportsModals: List<ChildReportModel>,
                                  eyoSubcategories: List<ReportSubcategory>): List<List<ReportsTableCellData>> =
            childReportsModals
                    .fold(emptyList(), { acc, childReportModal ->
                        val reportTableCellDataList: MutableList<ReportsTableCellData> = mutableListOf()
                        // The child's own subcategories are flattened in category order, and this
                        // list is read by index against the program's column list.
                        val list: List<ReportSubcategory> = childReportModal.categories
                                .flatMap { it.subCategories }
                                .toList()
                        eyoSubcategories.forEachIndexed { i, reportSubcategory ->
                            val reportsTableCellData = ReportsTableCellData.Builder()
                                    .id(reportSubcategory.id)
                                    .build().apply {
                                        // The cell takes the child's subcategory at the same
                                        // index, not the one with the matching id. The child must
                                        // therefore have at least as many subcategories as the
                                        // program, or the index lookup throws.
                                        val it = list[i]
                                        score = it.score.toString()
                                        // Month is the age band text and its strength abbreviation
                                        // joined by one space, and it is set only when the child's
                                        // subcategory has an age band.
                                        it.ageBand?.let { month = "${it.text} ${it.strength.abberivation}" }
                                    }
                            reportTableCellDataList.add(reportsTableCellData)
                        }
                        acc + listOf(reportTableCellDataList)
                    })

    private fun loadEyoProgram(instituteId: String): Single<List<ReportCategory>> =
            programsDataSource.loadEYOProgram(instituteId)
                    .flatMap {
                        // Each subcategory gets its parent category's color before the categories
                        // are passed to the mapper.
                        it.categories.forEach { category ->
                            var color = category.color
                            category.subCategories.forEach { subCat -> subCat.color = color }
                        }
                        Single.just(it.categories.mapFromWith(eyoReportModelMapper))
                    }


    /**
     * A missing filter falls back to dates of 0L, an empty gender, empty id lists and page 1; a
     * missing params object gives the same values.
     */
    private fun loadReport(instituteId: String, params: FilterChildrenReportParams?): Single<PagedList<ChildReportModel>> =
            observationDataSource.loadChildDevelopCompareProgress(
                    institutionId = instituteId,
                    fromDate = params?.filter?.fromDate ?: 0L,
                    toDate = params?.filter?.toDate ?: 0L,
                    gender = params?.filter?.gender ?: "",
                    page = params?.page ?: 1,
                    authorId = params?.filter?.author ?: emptyList(),
                    keyWorkerId = params?.filter?.keyWorker ?: emptyList(),
                    classRoomId = params?.filter?.classRoom ?: emptyList(),
                    childId = params?.filter?.childs ?: emptyList())

}
