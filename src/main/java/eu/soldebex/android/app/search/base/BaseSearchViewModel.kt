/*
 * Base view model for the search screens. It relays events from a shared search observable into
 * live data the UI watches, and it sends filter clicks back through the publisher. On start it
 * also loads the child's sensitive data to decide whether contact info is hidden. start must run
 * before events can arrive, because it registers every subscription, and onCleared drops them
 * again. The nested Factory builds exactly this class with the same dependencies.
 */
package eu.soldebex.android.app.search.base

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.profile.LoadChildSensitiveDataParams
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.search.notifier.ISearchObservable
import eu.soldebex.android.app.search.notifier.ISearchPublisher
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

open class BaseSearchViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val searchObservable: ISearchObservable,
    private val searchPublisher: ISearchPublisher,
    private val loadChildSensitiveData: BaseSingleUseCase<ChildrenSensitiveData, LoadChildSensitiveDataParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Set only when the sensitive-data load succeeds; until then it stays false, and it keeps its
     * value if the load fails.
     */
    var isContactHidden: Boolean = false
    /**
     * Every live data field here is written with postValue, which hands the value to the main
     * thread, so the subscription callbacks may run on any thread.
     */
    val navigateToSearchBarLiveData = SingleLiveEvent<String>()
    /**
     * Pairs the keyword with the result index that the observable supplies.
     */
    val navigateToSearchResultLiveData = SingleLiveEvent<Pair<String, Int>>()
    val onRecentSearchClickedLiveData = SingleLiveEvent<String>()
    val onShowFilterLiveData = MutableLiveData<Boolean>()
    val onShowFilterIndicatorLiveData = MutableLiveData<Boolean>()
    val navigateBackLiveData = SingleLiveEvent<Boolean>()
    val onTextChangedLiveData = SingleLiveEvent<Pair<String, Boolean>>()
    val requestFocusLiveData = SingleLiveEvent<Boolean>()
    /**
     * Receives isContactHidden after a successful load; it gets no value if the load fails.
     */
    val openSearchPageLiveData = MutableLiveData<Boolean>()

    val compositeDisposable = CompositeDisposable()
    /**
     * Holds the last text passed to onTextChanged and is never null.
     */
    var keyword: String = ""

    override fun start(args: Map<String, Any>) {
        // Clearing first means a repeated start replaces the earlier subscriptions instead of
        // stacking duplicates. Unlike dispose, clear leaves the composite usable for the adds
        // below.
        compositeDisposable.clear()

        compositeDisposable.add(searchObservable.subscribeToOpenSearchBarPage {
            navigateToSearchBarLiveData.postValue(it)
        })

        compositeDisposable.add(searchObservable.subscribeToOpenSearchResultsPage { searchKeyword, searchResultIndex ->
            navigateToSearchResultLiveData.postValue(Pair(searchKeyword, searchResultIndex))
        })

        compositeDisposable.add(searchObservable.subscribeOnRecentItemClicked {
            onRecentSearchClickedLiveData.postValue(it)
        })

        compositeDisposable.add(searchObservable.subscribeOnShowFilter {
            onShowFilterLiveData.postValue(it)
        })

        compositeDisposable.add(searchObservable.subscribeOnShowFilterIndicator {
            onShowFilterIndicatorLiveData.postValue(it)
        })

        compositeDisposable.add(searchObservable.subscribeToNavigateBack {
            navigateBackLiveData.postValue(it)
        })

        compositeDisposable.add(searchObservable.subscribeToRequestFocus {
            requestFocusLiveData.postValue(it)
        })

        // Runs after all subscriptions are in place; every start call triggers a fresh load.
        loadChildSensitiveData()
    }

    override fun onCleared() {
        // Releases the subscriptions made in start before the base class cleans up.
        compositeDisposable.clear()
        super.onCleared()
    }

    fun notifyOnFilterClicked() {
        searchPublisher.notifyOnFilterClicked()
    }

    fun onTextChanged(text: String?, searchBar: Boolean) {
        // Null text is stored as an empty string. The posted pair tells observers whether the
        // change came from the search bar.
        keyword = text ?: ""
        onTextChangedLiveData.postValue(Pair(keyword, searchBar))
    }

    private fun loadChildSensitiveData() {
        // The indicator is turned off in both the success and the error callback, so it cannot
        // stay on.
        setLoadingVisible(true)

        loadChildSensitiveData.getSingle(LoadChildSensitiveDataParams())
            .subscribeSingle({
                setLoadingVisible(false)
                // Only an explicit false leaves contact info visible; any other value, such as
                // null where the field allows it, marks it hidden.
                isContactHidden = it.contactInfo.isHidden != false
                openSearchPageLiveData.postValue(isContactHidden)
            }, {
                // On error, isContactHidden keeps its current value and openSearchPageLiveData is
                // not posted.
                setLoadingVisible(false)
            })
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val searchObservable: ISearchObservable,
        private val searchPublisher: ISearchPublisher,
        private val loadChildSensitiveData: BaseSingleUseCase<ChildrenSensitiveData, LoadChildSensitiveDataParams>
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return when {
                // Matches BaseSearchViewModel or any of its supertypes. Requesting a subclass
                // throws, because only this class is built here.
                modelClass.isAssignableFrom(BaseSearchViewModel::class.java) -> {
                    BaseSearchViewModel(
                        application,
                        sessionManager,
                        permissionsManager,
                        stringProvider,
                        searchObservable,
                        searchPublisher,
                        loadChildSensitiveData
                    ) as T
                }
                else -> throw IllegalArgumentException("Unknown view model class")
            }
        }
    }
}
