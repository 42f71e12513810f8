/*
 * Runs a newsfeed search for the current keyword, a page at a time, and publishes the results to
 * the screen as one-shot events. start() clears old subscriptions, then listens for feed refreshes
 * and rejections, loads the first page, builds the filter choices, and resolves user settings and
 * permissions. Paging state lives in from and canLoadMore. handlePaging advances it only after a
 * successful page, and reset() returns it to zero before a fresh load. The nested Factory creates
 * the view model with all its dependencies.
 */
package eu.soldebex.android.app.search.result.newsfeed

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.search.entities.SearchResultModel
import com.soldebex.domain.search.params.SearchResultParams
import com.soldebex.domain.settings.CheckSettingsEnabledParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.search.filter.FilterModel
import eu.soldebex.android.app.search.notifier.ISearchPublisher
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class SearchResultNewsFeedViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringsProvider: IStringProvider,
    private val loadSearchResultUseCase: BaseSingleUseCase<SearchResultModel, SearchResultParams>,
    private val newsfeedModelMapper: ModelMapper<NewsFeedBaseItemModel, NewsFeedBaseItemModelView>,
    private val searchPublisher: ISearchPublisher,
    private val newsfeedObservable: INewsFeedObservable,
    private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
) : BaseViewModel(
    application = application,
    sessionManager = sessionManager,
    permissionsManager = permissionsManager,
    stringProvider = stringsProvider
) {

    /**
     * Receives a page when the request offset was zero, so observers replace their list rather
     * than append to it.
     */
    val searchResultNewsFeedLiveData = SingleLiveEvent<List<NewsFeedBaseItemModelView>>()
    /**
     * Receives every later page, each fetched at a non-zero offset, for observers to append.
     */
    val moreSearchResultNewsFeedLiveData = SingleLiveEvent<List<NewsFeedBaseItemModelView>>()
    val notifyValidationsLiveData = SingleLiveEvent<Boolean>()
    val onPostWithoutApproveLiveData = SingleLiveEvent<Boolean>()
    val searchResultNewsFeedEmptyLiveData = SingleLiveEvent<Boolean>()
    /**
     * Carries the rejected item's ID, false, and the rejection message for that pending post.
     */
    val onPendingPostActionLiveData = SingleLiveEvent<Triple<String, Boolean, String>>()

    /**
     * Set only by handlePaging and reset. While it is false, loadMoreNewsFeed does nothing.
     */
    private var canLoadMore = false
    /**
     * Offset of the next page request. It grows by perPage after each page that is not the last.
     */
    private var from = 0
    var searchKeyword = ""
    var canAddObservation: Boolean = false
    var canViewSeenBy: Boolean = false
    var currentUserID: String = ""
    var isFiltered: Boolean = false
    var isContact: Boolean = false
    var filterList: List<FilterModel> = emptyList()
    var showAgeBandEnabled: Boolean = false
    var journeyHiddenFromParentEnabled: Boolean = false
    var isHdlh = false
    private var compositeDisposable = CompositeDisposable()
    /**
     * Type filter string sent by both refresh and load-more. The first load in start() does not
     * use it.
     */
    var selectedFilters = ""

    override fun start(args: Map<String, Any>) {
        // Clearing first keeps repeated start() calls from stacking duplicate refresh and
        // rejection listeners.
        compositeDisposable.clear()
        compositeDisposable.add(
            newsfeedObservable.subscribeRefreshNewsFeed {
                // Resetting the offset to zero makes the reloaded first page go to
                // searchResultNewsFeedLiveData with the current filter.
                reset()
                loadNewsFeed(selectedFilters)
            },
        )
        compositeDisposable.add(
            newsfeedObservable.subscribeNewsFeedRejected { newsFeedID, rejectionMessage ->
                onPendingPostActionLiveData.postValue(Triple(newsFeedID, false, rejectionMessage))
            },
        )
        // Called with no types, so the first load is unfiltered and isFiltered becomes false.
        loadNewsFeed()
        buildFiltersList()
        loadSettings()
        checkInitialRequiredPermissions()
    }

    /**
     * Disposes the refresh and rejection listeners before the view model goes away.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    fun loadNewsFeed(types: String? = null) {
        // A null or empty types string counts as unfiltered; loadMoreNewsFeed passes
        // selectedFilters, so loading more keeps the current filter.
        isFiltered = !types.isNullOrEmpty()
        // Arguments in order: keyword, newsfeed index, type filter, offset and a fixed page size
        // of 20.
        val params = SearchResultParams(
            searchKeyword,
            SearchResultModel.Index.NEWSFEED.index,
            types,
            from,
            20,
        )
        val single = loadSearchResultUseCase.getSingle(params)
        setLoadingVisible(true)
        subscribeSingle(
            single = single,
            onSuccess = {
                setLoadingVisible(false)
                val newsfeedList = it.newsfeed.data.mapFromWith(newsfeedModelMapper)

                if (from == 0) {
                    // This test reads from before handlePaging runs below. If the order were
                    // swapped, a first page would be posted as a "more" page.
                    searchResultNewsFeedLiveData.postValue(newsfeedList)
                } else {
                    // When from is non-zero, the page belongs after what is already shown.
                    moreSearchResultNewsFeedLiveData.postValue(newsfeedList)
                }
                searchResultNewsFeedEmptyLiveData.postValue(it.newsfeed.data.isEmpty())
                handlePaging(
                    it.newsfeed.currentPage,
                    it.newsfeed.totalPages,
                    it.newsfeed.perPage,
                )
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            },
        )
    }

    private fun loadSettings() {
        getCurrentInstitute {
            // True only when the institute's curriculum code matches one of these four values. A
            // null curriculum gives false.
            isHdlh =
                (
                    it.curriculum?.code == "hdlh_system" ||
                        it.curriculum?.code == "ecec_system" ||
                        it.curriculum?.code == "fpkg_system" ||
                        it.curriculum?.code == "lpfo_system"
                    )

            // User details decide contact status. Contacts cannot view "seen by", and everyone
            // else can.
            this.getLoggedInUser().subscribeBy(onError = { notifyError(getErrorMessage(it), 0) },
                onSuccess = { user ->
                    isContact = (user.isContact)
                    canViewSeenBy = !isContact
                    currentUserID = user.id
                    isSettingsGranted(
                        "child_development_setting",
                        listOf(
                            "is_age_band_hidden_from_parents",
                            "is_journey_hidden_from_parents",
                        ),
                    ) {
                        // Only contacts update showAgeBandEnabled, so for other users it keeps its
                        // previous value, false at first.
                        if (user.isContact) {
                            showAgeBandEnabled = !isSettingEnabled(
                                it,
                                "is_age_band_hidden_from_parents",
                            )
                        }
                        // Set for every user, whether or not they are a contact.
                        journeyHiddenFromParentEnabled = isSettingEnabled(
                            it,
                            "is_journey_hidden_from_parents",
                        )
                        // Posted only once the settings lookup has answered, so observers can read
                        // the flags above.
                        notifyValidationsLiveData.postValue(true)
                    }
                },
            )
        }
    }

    private fun buildFiltersList() {
        // Four filter choices, each pairing a localized label with the item type string used as a
        // search filter.
        filterList = listOf(
            FilterModel(
                getString(R.string.posts),
                NewsFeedBaseItemModel.Type.POST.type,
            ),
            FilterModel(
                getString(R.string.observations_key),
                NewsFeedBaseItemModel.Type.OBSERVATION.type,
            ),
            FilterModel(
                getString(R.string.assessments),
                NewsFeedBaseItemModel.Type.ASSESSMENT.type,
            ),
            FilterModel(
                getString(
                    R.string.two_years_check,
                ),
                NewsFeedBaseItemModel.Type.TWO_YEARS_ASSESSMENT.type,
            ),
        )
    }

    /**
     * Editing the keyword is done by going back to the search input screen through the publisher.
     */
    fun editSearchKeyword() {
        searchPublisher.notifyNavigateBack()
    }

    fun notifyOnShowFilterIndicator(show: Boolean) {
        searchPublisher.notifyOnShowFilterIndicator(show)
    }

    /**
     * Example: currentPage 1, totalPages 3, perPage 20 gives canLoadMore true and from 0 to 20.
     * currentPage 3 of 3 gives false and leaves from unchanged.
     */
    private fun handlePaging(currentPage: Int, totalPages: Int, perPage: Int) {
        canLoadMore = currentPage < totalPages
        if (canLoadMore) {
            from += perPage
        }
    }

    /**
     * Does nothing until a successful page shows more pages exist, and does nothing after the last
     * page.
     */
    fun loadMoreNewsFeed() {
        if (canLoadMore) loadNewsFeed(selectedFilters)
    }

    /**
     * Call before a fresh search so the next result counts as a first page.
     */
    fun reset() {
        from = 0
        canLoadMore = false
    }

    private fun checkInitialRequiredPermissions() {
        // Checks the settings first, then the user, then permissions. Each error goes to
        // notifyError with no retry.
        checkIfSettingsEnabled()
            .subscribeBy(onError = { notifyError(getErrorMessage(it), 0) },
                onSuccess = { isSettingsGranted ->
                    getLoggedInUser().subscribeBy(onError = { notifyError(getErrorMessage(it), 0) }) { user ->
                        val isChildDevelopmentEnabled =
                            isSettingsGranted["child_development"] ?: false
                        // The permission callback receives a map keyed by permission name.
                        isPermissionsGranted(
                            listOf(
                                "post_news_feed_without_approval",
                            ),
                        ) {
                            // A missing permission key counts as false.
                            onPostWithoutApproveLiveData.postValue(
                                it["post_news_feed_without_approval"]
                                    ?: false,
                            )

                            // Example: child development enabled, send_for_review_observation
                            // false and send_directly_observation missing gives false. If either
                            // key is true, the result is true. Without child development it is
                            // always false.
                            canAddObservation = if (isChildDevelopmentEnabled) {
                                it["send_for_review_observation"] == true ||
                                    it["send_directly_observation"]
                                    ?: false
                            } else {
                                false
                            }
                        }
                    }
                },
            )
    }

    /**
     * Asks for one child development setting and two enabled-app entries. The caller reads the
     * "child_development" key from the returned map.
     */
    private fun checkIfSettingsEnabled(): Single<Map<String, Boolean>> {
        return checkSettingsEnabled.getSingle(
            CheckSettingsEnabledParams(
                settings = mapOf(
                    "child_development_setting" to listOf(
                        "enable_adding_observations_for_contacts",
                    ),
                    "enabled_apps" to listOf(
                        "child_development",
                        "activities",
                    ),
                ),
            ),
        )
    }

    /**
     * Holds the same dependencies as the view model so a ViewModelProvider can build it with
     * constructor arguments.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadSearchResultUseCase: BaseSingleUseCase<SearchResultModel, SearchResultParams>,
        private val newsfeedModelMapper: ModelMapper<NewsFeedBaseItemModel, NewsFeedBaseItemModelView>,
        private val searchPublisher: ISearchPublisher,
        private val newsfeedObservable: INewsFeedObservable,
        private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Accepts the requested class when a SearchResultNewsFeedViewModel can be assigned to
            // it, and returns a new instance each call.
            if (modelClass.isAssignableFrom(SearchResultNewsFeedViewModel::class.java)) {
                return SearchResultNewsFeedViewModel(
                    application = application,
                    sessionManager = sessionManager,
                    permissionsManager = permissionsManager,
                    stringsProvider = stringProvider,
                    loadSearchResultUseCase = loadSearchResultUseCase,
                    newsfeedModelMapper = newsfeedModelMapper,
                    searchPublisher = searchPublisher,
                    newsfeedObservable = newsfeedObservable,
                    checkSettingsEnabled = checkSettingsEnabled,
                ) as T
            }
            // Any other requested class is rejected with an exception.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
