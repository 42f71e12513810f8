/*
 * Turns each typed keyword into suggestions. search cancels the earlier request, queries the
 * people index and posts a list in a fixed order: a search-for-text row, then people, rooms and
 * groups, and last a news feed row. openResults and onProfileOpened start a history save without
 * waiting for it. openResults then asks searchPublisher to open the results page. openChildClicked
 * chains the current institute, the logged-in user and, for contacts, a permission check, and then
 * picks one of two one-shot navigation events.
 */
package eu.soldebex.android.app.search.searchbarList.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.search.entities.PeopleModel
import com.soldebex.domain.search.entities.SearchResultModel
import com.soldebex.domain.search.params.SaveSearchHistoryParams
import com.soldebex.domain.search.params.SearchResultParams
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.search.notifier.ISearchPublisher
import eu.soldebex.android.app.search.result.presentation.SearchResultFragment
import eu.soldebex.android.app.search.searchbarList.entities.SearchbarModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * Suggestions while the search word is typed: the word itself, matching people, rooms and groups,
 * and the word searched in the news feed. Chosen words and profiles go to the search history.
 */
class SearchbarViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadSearchResultUseCase: BaseSingleUseCase<SearchResultModel, SearchResultParams>,
    private val saveSearchHistory: BaseSingleUseCase<Any, SaveSearchHistoryParams>,
    private val searchPublisher: ISearchPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        /**
         * Type strings sent with SaveSearchHistoryParams: a keyword entry stores the typed word,
         * and a profile entry stores the item's id.
         */
        const val HISTORY_TYPE_KEYWORD = "keyword"
        const val HISTORY_TYPE_PROFILE = "profile"
        /**
         * Size of the people request. The posted list adds the two fixed rows and any rooms and
         * groups, so 5 people, 1 room and no group give 8 rows.
         */
        private const val SUGGESTIONS_SIZE = 5
    }

    val suggestionsLiveData = MutableLiveData<List<SearchbarModelView>>()
    /**
     * One-shot events carrying the child id; only openChildClicked posts to them.
     */
    val navigateToProfileLiveData = SingleLiveEvent<String>()
    val navigateToPickupChildLiveData = SingleLiveEvent<String>()

    /**
     * Set before the blank check, so it can also hold a blank word; only search changes it.
     */
    var keyword = ""
        private set
    /**
     * Only the latest request is kept. It is disposed on every call, a blank one included, so a
     * slower earlier answer cannot replace newer suggestions.
     */
    private var searchDisposable: Disposable? = null

    override fun start(args: Map<String, Any>) {
    }

    fun search(keyword: String) {
        this.keyword = keyword
        searchDisposable?.dispose()
        if (keyword.isBlank()) {
            setLoadingVisible(false)
            suggestionsLiveData.postValue(emptyList())
            return
        }
        setLoadingVisible(true)
        // On error the loading state is hidden and the error observer gets code 0, while the
        // suggestions keep their last value.
        searchDisposable = subscribeSingle(
            loadSearchResultUseCase.getSingle(SearchResultParams(keyword, SearchResultModel.Index.PEOPLE.index, size = SUGGESTIONS_SIZE)),
            onSuccess = {
                setLoadingVisible(false)
                suggestionsLiveData.postValue(buildSuggestions(keyword, it))
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * isChildWithdrawn is true only when isWithdrawn is exactly true, so null counts as not
     * withdrawn. childId is the first class entry's child, or null when that list is null or
     * empty. Room and group avatars fall back to an empty string.
     */
    private fun buildSuggestions(keyword: String, result: SearchResultModel): List<SearchbarModelView> =
        listOf(SearchbarModelView(keyword = keyword, type = SearchbarModelView.TYPE.SEARCH_FOR_TEXT)) +
                result.people.map {
                    SearchbarModelView(
                        id = it.id, image = it.avatar, name = it.name, desc = it.description, keyword = keyword,
                        type = SearchbarModelView.TYPE.PROFILE, profileType = it.type,
                        isChildWithdrawn = it.isWithdrawn == true, childId = it.childrenClasses?.firstOrNull()?.childId
                    )
                } +
                result.room.map { SearchbarModelView(id = it.id, image = it.avatar.orEmpty(), name = it.name, keyword = keyword, type = SearchbarModelView.TYPE.ROOM) } +
                result.group.map { SearchbarModelView(id = it.id, image = it.avatar.orEmpty(), name = it.name, keyword = keyword, type = SearchbarModelView.TYPE.GROUP) } +
                SearchbarModelView(keyword = keyword, type = SearchbarModelView.TYPE.NEWSFEED)

    /**
     * Shows the results of [keyword], on the news feed tab when [inNewsFeed].
     */
    fun openResults(keyword: String, inNewsFeed: Boolean = false) {
        // A blank word neither saves history nor opens the results page.
        if (keyword.isBlank()) return
        // The save is only started, not awaited, so the results page opens whether or not it
        // succeeds.
        saveHistory(HISTORY_TYPE_KEYWORD, keyword)
        searchPublisher.notifyToOpenSearchResultsPage(
            keyword,
            if (inNewsFeed) SearchResultFragment.NEWSFEED_PAGE else SearchResultFragment.ALL_PAGE
        )
    }

    fun onProfileOpened(item: SearchbarModelView) {
        saveHistory(HISTORY_TYPE_PROFILE, item.id)
    }

    /**
     * A contact opens the child's profile when allowed to, or else the pickup when the institute
     * lets contacts check children in; staff always open the profile.
     */
    fun openChildClicked(id: String) {
        // The institute is fetched first and is read only in the contact branch. An error loading
        // the user goes to the error observer with code 0.
        getCurrentInstitute { institute ->
            getLoggedInUser().subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) }, onSuccess = { user ->
                if (user.isContact) {
                    isPermissionsGranted(emptyList(), listOf("view_child_profile", "add_edit_pickup_info"), listOf(id)) { permissions ->
                        when {
                            // The when picks the profile before the pickup. If neither permission
                            // holds, or pickup is allowed but the institute can't check children
                            // in, nothing is posted.
                            permissions.second["view_child_profile"] == true -> navigateToProfileLiveData.postValue(id)
                            permissions.second["add_edit_pickup_info"] == true && institute.canCheckInChild ->
                                navigateToPickupChildLiveData.postValue(id)
                        }
                    }
                } else {
                    // Any user who isn't a contact gets the profile without a permission check.
                    navigateToProfileLiveData.postValue(id)
                }
            })
        }
    }

    private fun saveHistory(type: String, value: String) {
        // The history is a convenience: a failed save changes nothing for the user.
        saveSearchHistory.getSingle(SaveSearchHistoryParams(type, value)).subscribeBy(onError = {})
    }

}
