/*
 * Keeps the page to fetch next, the last filter and whether another page may exist, and turns them
 * into one LoadSurveysListParams per request. start picks the status and subscribes to filter
 * changes, refresh goes back to page 1, and loadMoreSurveys continues only after a non-empty page.
 * The first page and later pages are published through separate LiveData.
 */
package eu.soldebex.android.app.surveys.list.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.SurveyDetailsItem
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.LoadSurveysListParams
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.surveys.filter.SurveyFilterModel
import eu.soldebex.android.app.surveys.notifier.ISurveyFilterObservable
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * Pages through the surveys of one status tab (0 active, 1 inactive), reloading from the first page
 * whenever the survey filter changes.
 */
class SurveyListViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadSurveysList: BaseSingleUseCase<PagedList<SurveyDetailsItem>, LoadSurveysListParams>,
    private val recipientsViewModelMapper: ModelMapper<Recipient, RecipientView>,
    private val surveyFilterObservable: ISurveyFilterObservable,
    private val dateFormatter: DateFormatter
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        const val ARG_TAB = "arg_tab"
    }

    val surveysLiveData = MutableLiveData<List<SurveyDetailsItem>>()
    val moreSurveysLiveData = MutableLiveData<List<SurveyDetailsItem>>()
    val canLoadMoreLiveData = MutableLiveData<Boolean>()
    val surveysEmptyLiveData = MutableLiveData<Boolean>()

    private val compositeDisposable = CompositeDisposable()
    private var status = "active"
    private var filterModel: SurveyFilterModel? = null
    private var currentPage = 1
    /**
     * Reset by refresh, so a load-more request before the first result does nothing.
     */
    private var canLoadMore = false

    override fun start(args: Map<String, Any>) {
        status = if (args[ARG_TAB] == 1) "inactive" else "active"
        // Clearing first makes a repeated start replace the filter subscription rather than add a
        // second one.
        compositeDisposable.clear()
        compositeDisposable.add(surveyFilterObservable.subscribeOnFilterChanged {
            filterModel = it
            refresh()
        })
        refresh()
    }

    fun refresh() {
        currentPage = 1
        canLoadMore = false
        loadSurveys()
    }

    fun loadMoreSurveys() {
        if (canLoadMore) loadSurveys()
    }

    private fun loadSurveys() {
        // Read once, so the result handler uses the page this request asked for, even if refresh
        // runs in the meantime.
        val page = currentPage
        val filter = filterModel
        // Only the first page shows the loading indicator.
        setLoadingVisible(page == 1)
        // A null or empty recipient list sends no recipients; otherwise each id becomes a string
        // and they are joined into one value.
        val params = LoadSurveysListParams(
            page = page,
            status = status,
            title = filter?.title,
            fromDate = filter?.fromDate?.let { dateFormatter.formatToServerMainDate(it) },
            toDate = filter?.toDate?.let { dateFormatter.formatToServerMainDate(it) },
            recipients = filter?.recipients?.takeIf { it.isNotEmpty() }?.map { it.id.toString() }?.toWithoutSpaceCommaSeparated()
        )
        // A non-empty page moves currentPage on, and an empty one ends paging. Example: page 1
        // returns 20 items, so currentPage becomes 2; page 2 returns none, so canLoadMore turns
        // false and currentPage stays 2. On error neither changes, so load-more retries the same
        // page, while a failed first page leaves paging off until the next refresh.
        subscribeSingle(loadSurveysList.getSingle(params), onSuccess = {
            setLoadingVisible(false)
            if (page == 1) {
                surveysLiveData.postValue(it.data)
                surveysEmptyLiveData.postValue(it.data.isEmpty())
            } else {
                moreSurveysLiveData.postValue(it.data)
            }
            canLoadMore = it.data.isNotEmpty()
            if (canLoadMore) currentPage = page + 1
            canLoadMoreLiveData.postValue(canLoadMore)
        }, onError = {
            setLoadingVisible(false)
            canLoadMoreLiveData.postValue(canLoadMore)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun mapRecipients(recipients: List<Recipient>): List<RecipientView> = recipients.mapFromWith(recipientsViewModelMapper)

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
