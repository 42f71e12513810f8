/*
 * Loads a child development report table for a filter and publishes it through LiveData, one page
 * at a time. loadReport saves the filter and sends it to one of four use cases, picked by show
 * type and progress type; in isHdlh mode it always uses the percentage-details use case. Each
 * successful page goes through onLoadReportSuccess. That method keeps the page's pagination meta
 * and the report, and loadMore and onCellSelected read both later. start subscribes to
 * bring-up-to-speed notifications that reload the saved filter, and onCleared disposes that
 * subscription.
 */
package eu.soldebex.android.app.children.observation.manage.reports.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.children.observation.report.FilterChildrenReportParams
import com.soldebex.domain.children.observation.report.LoadCompareAverageScoreParams
import com.soldebex.domain.children.observation.report.LoadReportLegendParams
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter.ProgressType
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter.ShowType
import com.soldebex.domain.entities.ChildReportModel
import com.soldebex.domain.entities.DevelopmentProgressReportTableData
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.ReportCategory
import com.soldebex.domain.entities.ReportLegend
import com.soldebex.domain.entities.ReportSubcategory
import com.soldebex.domain.entities.ReportsTableCellData
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

/**
 * The first four dependencies go to BaseViewModel. The rest are report use cases, a category
 * mapper and the observable that start subscribes to.
 */
class ReportsTableViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private val loadPercentageDetailsUseCase: SingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>,
        private val loadOverAllAgeBandUseCase: SingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>,
        private val loadCompareBaseLineTo: SingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>,
        private val loadCompareProgress: SingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>,
        private val loadReportLegendUseCase: SingleUseCase<List<ReportLegend>, LoadReportLegendParams>,
        private val loadCompareBaseLineAverageScore: SingleUseCase<List<ReportSubcategory>, LoadCompareAverageScoreParams>,
        private val loadCompareProgressAverageScore: SingleUseCase<List<ReportSubcategory>, LoadCompareAverageScoreParams>,
        private val eyoReportCategoryModelMapper: ModelMapper<EYOCategory, ReportCategory>,
    private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Receives a report only when its page is the first one, or when its meta has no current page.
     */
    val reportLiveData: MutableLiveData<DevelopmentProgressReportTableData> = MutableLiveData()
    /**
     * Receives every page after the first, so observers can tell a fresh table from a further page
     * of the same filter.
     */
    val moreReportsLiveData: MutableLiveData<DevelopmentProgressReportTableData> = MutableLiveData()
    val legendItemsLiveData: MutableLiveData<List<ReportLegend>> = MutableLiveData()
    /**
     * One-shot event holding the child, the mapped category and the subcategory id. It is sent
     * only for OVERALL_AGE_BAND cells outside isHdlh mode.
     */
    val showOverallAgeBandDetails: SingleLiveEvent<Triple<ChildReportModel, EYOCategory, String>> = SingleLiveEvent()
    /**
     * One-shot event sent for any cell in isHdlh mode, and for DETAILED_PERCENTAGE cells
     * otherwise.
     */
    val showBringUpToSpeed: SingleLiveEvent<ShowBringUpSpeedArgs> = SingleLiveEvent()
    /**
     * True while the loaded page's currentPage is below its pagination count; false when there is
     * no meta.
     */
    val moreDataAvailable: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Filled only after the first page of COMPARE_BASELINE or COMPARE_PROGRESS reports.
     */
    val averageScoreLiveData = MutableLiveData<List<ReportSubcategory>>()

    private val disposables = CompositeDisposable()
    /**
     * Compared with each new filter by equality, so passing an equal filter keeps the current
     * pagination.
     */
    private var lastFilter: ChildDevelopmentReportsFilter? = null
    /**
     * Null before the first successful load and after any filter change; while it is null,
     * loadMore does nothing.
     */
    private var paginationMeta: MetaModel? = null
    /**
     * Holds only the most recently loaded page, which replaces the previous one on each success;
     * onCellSelected searches only its category headers.
     */
    private var report: DevelopmentProgressReportTableData? = null

    /**
     * Set from outside. When true it forces the percentage-details use case, skips the legend,
     * adds itself to the request params, shortens the totals text and makes every cell tap open
     * bring-up-to-speed.
     */
    var isHdlh = false
    /**
     * Formatted totals text, posted only with first pages.
     */
    val totalObservationsCountLiveData = MutableLiveData<String>()

    override fun start(args: Map<String, Any>) {
        // Clearing first stops repeated start calls from adding a second reload subscription.
        disposables.clear()
        disposables.add(
                childDevelopmentStatusObservable.subscribeOnBringSpeed {
                    // Does nothing until some filter has been requested, then reloads that
                    // filter's page 1 through the default argument.
                    lastFilter?.let {f ->
                        loadReport(f)
                    }
                })

    }

    override fun onCleared() {
        // Dispose, rather than clear, also cancels any request added to this composite later,
        // which fits a ViewModel that is being destroyed.
        disposables.dispose()
        super.onCleared()
    }

    fun loadReport(filter: ChildDevelopmentReportsFilter, page: Int = 1) {
        // Resetting the meta stops loadMore from continuing the page count of a different filter;
        // the page argument itself is not changed here.
        if (filter != lastFilter) {
            paginationMeta = null
        }
        lastFilter = filter
        if (isHdlh) {
            loadPercentageDetails(filter, page)
        } else {
            // The legend is requested again on every call, including calls from loadMore for later
            // pages.
            loadLegend(filter.showType, filter.progressType)
            when (filter.showType) {
                ShowType.DETAILED_PERCENTAGE -> loadPercentageDetails(filter, page)
                ShowType.OVERALL_AGE_BAND -> when (filter.progressType) {
                    ProgressType.PROGRESS_AS_OF -> loadOverAllAgeBand(filter, page)
                    ProgressType.COMPARE_BASELINE -> loadCompareBaselineTo(filter, page)
                    ProgressType.COMPARE_PROGRESS -> loadCompareProgress(filter, page)
                }
            }
        }
    }

    fun loadMore() {
        // Returns without loading when there is no saved filter or no current page. For example,
        // if currentPage is 2, page 3 of the saved filter is requested.
        loadReport(lastFilter ?: return, paginationMeta?.pagination?.currentPage?.plus(1) ?: return)
    }

    fun onCellSelected(
            data: ReportsTableCellData,
            child: ChildReportModel,
            subcategory: ReportSubcategory,
            showType: ShowType
    ) {
        // The category is the first header whose subcategories contain the tapped subcategory's
        // id; if none matches, nothing is emitted.
        val category = report?.categoryHeadersList
                ?.find { category -> category.subCategories.any { it.id == subcategory.id } }
        // All categories of the stored page, mapped for the bring-up-to-speed screen; an empty
        // list if no report has loaded yet.
        val categories = report?.categoryHeadersList?.mapToWith(eyoReportCategoryModelMapper) ?: emptyList()
        if (category != null) {
            // If the mapper returns null, the method returns without emitting anything.
            val eyoCategory = category.mapToWith(eyoReportCategoryModelMapper) ?: return
                // In isHdlh mode the showType argument is ignored.
                if (isHdlh) {
                    // The age band comes from the cell if it is not empty, otherwise from the
                    // subcategory's first age band, otherwise it is an empty string. For example,
                    // a cell with "" and age bands [b1, b2] gives b1.
                    showBringUpToSpeed.postValue(
                            ShowBringUpSpeedArgs(
                                    childId = child.id,
                                    childName = child.name,
                                    category = eyoCategory,
                                    subcategoryId = subcategory.id,
                                    ageBandId = data.ageBandId.takeIf { it.isNotEmpty() }
                                            ?: subcategory.ageBands.firstOrNull()?.id
                                    ?: "",
                                    eyoCategories = categories

                            )
                    )
                }else {
                when (showType) {
                    ShowType.DETAILED_PERCENTAGE -> {

                        // Builds the same arguments, with the same age-band fallback, as the
                        // isHdlh branch above.
                        showBringUpToSpeed.postValue(
                                ShowBringUpSpeedArgs(
                                        childId = child.id,
                                        childName = child.name,
                                        category = eyoCategory,
                                        subcategoryId = subcategory.id,
                                        ageBandId = data.ageBandId.takeIf { it.isNotEmpty() }
                                                ?: subcategory.ageBands.firstOrNull()?.id
                                                ?: "",
                                        eyoCategories = categories
                                )
                        )
                    }
                    // Sends the raw child model and the subcategory id instead of
                    // ShowBringUpSpeedArgs.
                    ShowType.OVERALL_AGE_BAND -> showOverallAgeBandDetails.postValue(
                            Triple(
                                    child, eyoCategory, subcategory.id
                            )
                    )
                }
            }
        }
    }

    private fun loadPercentageDetails(
            filter: ChildDevelopmentReportsFilter,
            page: Int = 1
    ) {
        // The loading indicator is hidden again by onLoadReportSuccess or by the onError handler
        // below.
        setLoadingVisible(visible = true)
        // This is the only loader that passes isHdlh into the request params.
        subscribeSingle(
                single = loadPercentageDetailsUseCase.getSingle(FilterChildrenReportParams(filter, page, isHdlh)),
                onSuccess = { onLoadReportSuccess(it) },
                onError = {
                    logDebug(message = it.message.orEmpty())
                    setLoadingVisible(visible = false)
                }
        )
    }

    private fun loadOverAllAgeBand(filter: ChildDevelopmentReportsFilter, page: Int = 1) {
        setLoadingVisible(visible = true)
        // The params are built without the isHdlh flag, unlike those in loadPercentageDetails.
        subscribeSingle(
                single = loadOverAllAgeBandUseCase.getSingle(FilterChildrenReportParams(filter, page)),
                onSuccess = { onLoadReportSuccess(it) },
                onError = {
                    logDebug(message = it.message.orEmpty())
                    setLoadingVisible(visible = false)
                }
        )
    }

    private fun loadCompareBaselineTo(filter: ChildDevelopmentReportsFilter, page: Int = 1) {
        setLoadingVisible(visible = true)
        subscribeSingle(
                single = loadCompareBaseLineTo.getSingle(FilterChildrenReportParams(filter, page)),
                onSuccess = {
                    onLoadReportSuccess(it)
                    // Average scores are loaded only together with the first page
                    if (page == 1) {
                        // The request is built from the first page's subcategory headers. It has
                        // no onError handler, and the loading indicator is already hidden by
                        // onLoadReportSuccess before this request starts.
                        subscribeSingle(
                                single = loadCompareBaseLineAverageScore.getSingle(LoadCompareAverageScoreParams(filter, it.subCategoryHeadersList)),
                                onSuccess = { averageScores ->
                                    averageScoreLiveData.postValue(averageScores)
                                }
                        )

                    }
                },
                onError = {
                    logDebug(message = it.message.orEmpty())
                    setLoadingVisible(visible = false)
                }
        )
    }

    private fun loadCompareProgress(filter: ChildDevelopmentReportsFilter, page: Int = 1) {
        setLoadingVisible(visible = true)
        subscribeSingle(
                single = loadCompareProgress.getSingle(FilterChildrenReportParams(filter, page)),
                onSuccess = {
                    onLoadReportSuccess(it)
                    if (page == 1) {
                        // Same as the baseline average-score request, but uses the progress
                        // average-score use case.
                        subscribeSingle(
                                single = loadCompareProgressAverageScore.getSingle(LoadCompareAverageScoreParams(filter, it.subCategoryHeadersList)),
                                onSuccess = { averageScores ->
                                    averageScoreLiveData.postValue(averageScores)
                                }
                        )
                    }
                },
                onError = {
                    logDebug(message = it.message.orEmpty())
                    setLoadingVisible(visible = false)
                }
        )
    }

    private fun onLoadReportSuccess(report: DevelopmentProgressReportTableData) {
        // The meta is replaced on every success. A missing current page is treated as page 1, so
        // the report is handled as a new table.
        paginationMeta = report.paginationMeta
        val currentPage = paginationMeta?.pagination?.currentPage ?: 1
        if (currentPage == 1) {
            reportLiveData.postValue(report)
            // For example, 12 observations and 3 assessments give the count, the observation
            // string, " , ", then the count and the assessment string. Missing meta gives 0 for
            // both.
            val observationsTotal = "${paginationMeta?.observationsTotal ?: 0} ${getString(R.string.observation)}"
            val obObservation = if (isHdlh) observationsTotal
            else "${observationsTotal} , ${paginationMeta?.assessmentsTotal ?: 0} ${getString(R.string.assessment)}"
            totalObservationsCountLiveData.postValue(obObservation)
        } else {
            moreReportsLiveData.postValue(report)
        }
        // For example, currentPage 2 with count 5 gives true, and 5 with 5 gives false. A null
        // meta gives false.
        val hasMoreReports = paginationMeta?.let { it.pagination.currentPage < it.pagination.count }
                ?: false

        moreDataAvailable.postValue(hasMoreReports)
        // Stored after publishing, so later cell taps resolve against this page.
        this.report = report
        // Hides the loading indicator whichever LiveData the page went to.
        setLoadingVisible(visible = false)
    }

    /**
     * Legend errors are only logged; they do not touch the loading indicator or the report.
     */
    private fun loadLegend(
        showType: ShowType,
        progressType: ProgressType
    ) = subscribeSingle(
        single = loadReportLegendUseCase.getSingle(LoadReportLegendParams(showType, progressType)),
        onSuccess = { legendItemsLiveData.postValue(it) },
        onError = { logError("Error loading report legend", it) }
    )

    /**
     * The data sent through showBringUpToSpeed: the tapped child, the mapped category, the
     * subcategory id, the chosen age band and all mapped categories of the page.
     */
    class ShowBringUpSpeedArgs(
            val childId: String,
            val childName: String,
            val category: EYOCategory,
            val subcategoryId: String,
            val ageBandId: String,
            val eyoCategories: List<EYOCategory>
    )

    /**
     * Holds the ViewModel's dependencies and passes them to its constructor in the same order.
     */
    class Factory(
      private val application: Application,
      private val sessionManager: ISessionManager,
      private val permissionsManager: IPermissionsManager,
      private val stringProvider: IStringProvider,
      private val loadPercentageDetails: SingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>,
      private val loadOverAllAgeBand: SingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>,
      private val loadCompareBaseLineTo: SingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>,
      private val loadCompareProgress: SingleUseCase<DevelopmentProgressReportTableData, FilterChildrenReportParams>,
      private val loadReportLegendUseCase: SingleUseCase<List<ReportLegend>, LoadReportLegendParams>,
      private val loadCompareBaseLineAverageScore: SingleUseCase<List<ReportSubcategory>, LoadCompareAverageScoreParams>,
      private val loadCompareProgressAverageScore: SingleUseCase<List<ReportSubcategory>, LoadCompareAverageScoreParams>,
      private val eyoReportCategoryModelMapper: ModelMapper<EYOCategory, ReportCategory>,
      private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Any requested class that ReportsTableViewModel can be assigned to gets a new
            // instance, cast to T without a check.
            if (modelClass.isAssignableFrom(ReportsTableViewModel::class.java)) {
                return ReportsTableViewModel(
                        application,
                        sessionManager,
                        permissionsManager,
                        stringProvider,
                  loadPercentageDetails,
                  loadOverAllAgeBand,
                  loadCompareBaseLineTo,
                  loadCompareProgress,
                  loadReportLegendUseCase,
                  loadCompareBaseLineAverageScore,
                  loadCompareProgressAverageScore,
                  eyoReportCategoryModelMapper,
                  childDevelopmentStatusObservable
                ) as T
            }
            // Any other requested class ends in this exception.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
