/*
 * Builds a development progress table for the current institute, with one row per child and one
 * column per subcategory of the institute's EYO program. The institute id is read from the session
 * first. Then the program load and the filtered, paged child report load run together and are
 * merged in convertFun. buildChildRowData turns each child's age band for each subcategory into a
 * cell holding score, color and month text. The program's subcategory order sets both the header
 * order and the order of cells in every row.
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
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * Takes FilterChildrenReportParams, which may be null, and emits a single
 * DevelopmentProgressReportTableData.
 */
class LoadOverAllAgeBandReportTable constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val observationDataSource: ObservationDataSource,
    private val programsDataSource: ProgramsDataSource,
    private val eyoReportModelMapper: ModelMapper<EYOCategory, ReportCategory>
) : BaseSingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>(threadExecutor, postThreadExecutor) {

    /**
     * Single.zip emits only once both inner Singles succeed and fails as a whole if either fails,
     * so a table is never built from half the data.
     */
    override fun buildUseCaseSingle(params: FilterChildrenReportParams?): Single<DevelopmentProgressReportTableData> {
        return sessionManager.getCurrentInstitute()
            .flatMap { instituteData -> Single.just(instituteData.id) }
            .flatMap { instituteId ->
                Single.zip(
                    this.loadEyoProgram(instituteId),
                    this.loadChildDevelopmentOverallAgeBand(instituteId, params),
                    BiFunction<List<ReportCategory>, PagedList<ChildReportModel>, DevelopmentProgressReportTableData> { eyoCategories, childReportTable ->
                        convertFun(eyoCategories, childReportTable)
                    })
            }
    }

    /**
     * Subcategory headers are flattened in category order. For category A with two subcategories
     * and B with one, the headers run A1, A2, B1, and every child row holds three cells in that
     * same order.
     */
    private fun convertFun(
        eyoCategories: List<ReportCategory>,
        childReportsModals: PagedList<ChildReportModel>
    ) = DevelopmentProgressReportTableData
        .Builder()
        .categoryHeadersList(eyoCategories)
        .subCategoryHeadersList(eyoCategories.flatMap { it.subCategories }.toList())
        .childrenList(childReportsModals.data)
        .paginationMeta(childReportsModals.paginationMeta)
        .childSubcategoryValues(
            buildChildRowData(
                childReportsModals.data,
                eyoReportSubcategories = eyoCategories.flatMap { it.subCategories }.toList()
            )
        )
        .build()

    /**
     * Returns one list per child, each exactly as long as eyoReportSubcategories; an empty page of
     * children gives an empty list.
     */
    private fun buildChildRowData(
        childReportsModals: List<ChildReportModel>,
        eyoReportSubcategories: List<ReportSubcategory>
    ): List<List<ReportsTableCellData>> {
        val childValues = mutableListOf<List<ReportsTableCellData>>()
        for (childReport in childReportsModals) {
            val rowValues = mutableListOf<ReportsTableCellData>()
            // Flattened the same way as the headers. It needs at least as many entries as the
            // program's subcategories, or the positional lookup below throws
            // IndexOutOfBoundsException.
            val childSubcategories = childReport.categories.flatMap { it.subCategories }.toList()
            eyoReportSubcategories.forEachIndexed { index, eyoReportSubcategory ->
                val subcategoryCellData = ReportsTableCellData
                    .Builder()
                    .id(eyoReportSubcategory.id)
                    .build()

                // child subcategories are matched to the program's subcategories by position
                childSubcategories[index].ageBand?.let { ageBand ->
                    subcategoryCellData.score = ageBand.strength.abberivation
                    subcategoryCellData.color = ageBand.strength.color
                    subcategoryCellData.month = ageBand.text
                }

                // When the child's subcategory has no age band, the cell keeps only its id and the
                // other fields stay as the builder left them.
                rowValues.add(subcategoryCellData)
            }
            childValues.add(rowValues)
        }

        return childValues
    }

    /**
     * Maps the loaded program's categories through eyoReportModelMapper into the ReportCategory
     * headers used by convertFun.
     */
    private fun loadEyoProgram(instituteId: String): Single<List<ReportCategory>> {
        return this.programsDataSource.loadEYOProgram(instituteId = instituteId)
            .flatMap { programData ->
                for (reportCategory in programData.categories) {
                    // Each category's color is copied onto all of its subcategories before
                    // mapping, changing the loaded objects in place, so subcategory columns take
                    // their parent's color.
                    val categoryColor = reportCategory.color
                    reportCategory.subCategories.map { eyoReportSubCategory ->
                        eyoReportSubCategory.color = categoryColor
                    }
                }
                Single.just(
                    programData.categories.mapFromWith(eyoReportModelMapper)
                )
            }
    }

    private fun loadChildDevelopmentOverallAgeBand(
        instituteId: String,
        params: FilterChildrenReportParams?
    ): Single<PagedList<ChildReportModel>> {
        // Missing filter fields fall back to defaults: 0 for the date, an empty string for gender
        // and empty lists for the id filters. The page defaults to 1 when params is null.
        val filter = params?.filter
        val fromDate = filter?.fromDate ?: 0L
        val gender = filter?.gender ?: ""
        val page = params?.page ?: 1
        val author = filter?.author ?: emptyList()
        val keyWorker = filter?.keyWorker ?: emptyList()
        val classRoom = filter?.classRoom ?: emptyList()
        val childs = filter?.childs ?: emptyList()

        return this.observationDataSource.loadChildDevelopOverAllAgeBand(
            institutionId = instituteId,
            toDate = fromDate,
            gender = gender,
            page = page,
            authorId = author,
            keyWorkerId = keyWorker,
            classRoomId = classRoom,
            childId = childs
        )
    }
}
