/*
 * Drives the result pager. start subscribes to filter clicks and tab requests from the search bus,
 * then loads the tabs, asking for the tab last set through setSelectedTab. selectTab records the
 * current tab and tells the header whether to show the filter button. onCleared drops the bus
 * subscriptions and hides the button again.
 */
package eu.soldebex.android.app.search.result.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SearchResultTab
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.search.params.LoadSearchResultTabsParams
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.search.notifier.ISearchObservable
import eu.soldebex.android.app.search.notifier.ISearchPublisher
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * The result tabs the user may see; the filter button shows on the tabs that can be filtered
 * (people and news feed).
 */
class SearchResultViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadSearchResultTabs: BaseSingleUseCase<List<SearchResultTab>, LoadSearchResultTabsParams>,
    private val searchObservable: ISearchObservable,
    private val searchPublisher: ISearchPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * MutableLiveData, so a recreated view gets the last tab list again, while selections and
     * filter opens are sent as events.
     */
    val searchResultTabsLiveData = MutableLiveData<List<SearchResultTab>>()
    val searchResultTabSelectedLiveData = SingleLiveEvent<Int>()
    val navigateToFilterLiveData = SingleLiveEvent<Boolean>()

    private val compositeDisposable = CompositeDisposable()
    /**
     * Sent to the tab loader as the wanted tab; selectTab keeps it current.
     */
    private var selectedTab: Int? = null
    /**
     * Null until the first selectTab, so the first call always publishes.
     */
    private var filterShown: Boolean? = null

    fun setSelectedTab(tabId: Int?) {
        selectedTab = tabId
    }

    override fun start(args: Map<String, Any>) {
        // Cleared first, so calling start again does not leave duplicate bus subscriptions.
        compositeDisposable.clear()
        compositeDisposable.add(searchObservable.subscribeOnFilterClicked { navigateToFilterLiveData.postValue(true) })
        compositeDisposable.add(searchObservable.subscribeOnResultTab { searchResultTabSelectedLiveData.postValue(it) })
        setLoadingVisible(true)
        // When no returned tab is marked selected, including when the list is empty, ALL_PAGE is
        // chosen.
        subscribeSingle(loadSearchResultTabs.getSingle(LoadSearchResultTabsParams(selectedTab)), onSuccess = {
            setLoadingVisible(false)
            searchResultTabsLiveData.postValue(it)
            selectTab(it.firstOrNull { tab -> tab.isSelected }?.id ?: SearchResultFragment.ALL_PAGE)
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun selectTab(tabId: Int) {
        selectedTab = tabId
        // The pager reports every scroll frame, so the header is only told about changes.
        val showFilter = tabId != SearchResultFragment.ALL_PAGE
        // For example, moving ALL_PAGE, then people, then news feed publishes false and then true,
        // once each; moving between people and news feed sends nothing.
        if (showFilter != filterShown) {
            filterShown = showFilter
            searchPublisher.notifyOnShowFilter(showFilter)
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
        // Hides the filter button once the results are gone.
        searchPublisher.notifyOnShowFilter(false)
    }
}
