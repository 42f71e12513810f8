/*
 * Loads the first page of the combined search result for the All tab and publishes people, news
 * feed, totals and empty flags as separate live data. On start it loads the logged-in user and two
 * permission and settings checks that fill the public flags. notifyValidationsLiveData fires once
 * the user's child development settings have arrived. A child tap goes through openChildClicked,
 * which picks profile or pickup from the user's role, the permissions and the institute. The
 * section links go out through the search publisher.
 */
package eu.soldebex.android.app.search.result.all

import android.app.Application
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.search.entities.PeopleModel
import com.soldebex.domain.search.entities.SearchResultModel
import com.soldebex.domain.search.params.SearchResultParams
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.search.notifier.ISearchPublisher
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.rxkotlin.subscribeBy

/**
 * The first few people and news feed results of a search, with their totals; each section links to
 * its own tab.
 */
class SearchResultAllViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadSearchResultUseCase: BaseSingleUseCase<SearchResultModel, SearchResultParams>,
    private val newsfeedModelMapper: ModelMapper<NewsFeedBaseItemModel, NewsFeedBaseItemModelView>,
    private val searchPublisher: ISearchPublisher,
    private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        /**
         * Used both as the request size and as the number of rows shown per section.
         */
        const val SECTION_SIZE = 3
    }

    val searchResultPeopleLiveData = SingleLiveEvent<List<PeopleModel>>()
    val searchResultPeopleCountLiveData = SingleLiveEvent<Int>()
    val searchResultPeopleEmptyLiveData = SingleLiveEvent<Boolean>()
    val searchResultNewsFeedLiveData = SingleLiveEvent<List<NewsFeedBaseItemModelView>>()
    val searchResultNewsFeedCountLiveData = SingleLiveEvent<Int>()
    val searchResultNewsFeedEmptyLiveData = SingleLiveEvent<Boolean>()
    /**
     * True only when both returned lists are empty, whatever the totals say.
     */
    val searchResultAllEmptyLiveData = SingleLiveEvent<Boolean>()
    val notifyValidationsLiveData = SingleLiveEvent<Boolean>()
    val onPostWithoutApproveLiveData = SingleLiveEvent<Boolean>()
    val navigateToProfileLiveData = SingleLiveEvent<String>()
    val navigateToPickupChildLiveData = SingleLiveEvent<String>()

    /**
     * These flags are filled in by loadUserSettings as its calls return. Until then rows see false
     * and an empty user id.
     */
    var canAddObservation = false
    var canViewSeenBy = false
    var isContact = false
    var currentUserID = ""
    /**
     * Only a contact can get true here; for staff it keeps its default of false.
     */
    var showAgeBandEnabled = false
    var journeyHiddenFromParentEnabled = false

    /**
     * Each start reloads the user and settings; the search itself waits for loadAll.
     */
    override fun start(args: Map<String, Any>) {
        loadUserSettings()
    }

    fun loadAll(keyword: String) {
        setLoadingVisible(true)
        // from 0 and size 3 ask for the first three items. take trims again if more come back,
        // while the counts come from peopleCount and newsfeed.total. For example, 10 people found
        // gives three rows and a count of 10.
        subscribeSingle(loadSearchResultUseCase.getSingle(SearchResultParams(keyword, from = 0, size = SECTION_SIZE)), onSuccess = {
            setLoadingVisible(false)
            searchResultPeopleLiveData.postValue(it.people.take(SECTION_SIZE))
            searchResultPeopleCountLiveData.postValue(it.peopleCount)
            searchResultPeopleEmptyLiveData.postValue(it.people.isEmpty())
            searchResultNewsFeedLiveData.postValue(it.newsfeed.data.take(SECTION_SIZE).mapFromWith(newsfeedModelMapper))
            searchResultNewsFeedCountLiveData.postValue(it.newsfeed.total)
            searchResultNewsFeedEmptyLiveData.postValue(it.newsfeed.data.isEmpty())
            searchResultAllEmptyLiveData.postValue(it.people.isEmpty() && it.newsfeed.data.isEmpty())
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * Reads who the user is and the child development settings the news feed rows depend on.
     */
    private fun loadUserSettings() {
        // Contacts cannot view "seen by"; staff can.
        getLoggedInUser().subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) }, onSuccess = { user ->
            isContact = user.isContact
            canViewSeenBy = !user.isContact
            currentUserID = user.id
            isSettingsGranted("child_development_setting", listOf("is_age_band_hidden_from_parents", "is_journey_hidden_from_parents")) {
                // For a contact, the age band shows unless the setting hides it from parents. With
                // is_age_band_hidden_from_parents enabled, showAgeBandEnabled becomes false.
                if (user.isContact) showAgeBandEnabled = !isSettingEnabled(it, "is_age_band_hidden_from_parents")
                // Set for contacts and staff alike.
                journeyHiddenFromParentEnabled = isSettingEnabled(it, "is_journey_hidden_from_parents")
                // The settings request below is not awaited, so canAddObservation may still be
                // false when this fires.
                notifyValidationsLiveData.postValue(true)
            }
        })
        subscribeSingle(checkSettingsEnabled.getSingle(CheckSettingsEnabledParams(mapOf("enabled_apps" to listOf("child_development")))), onSuccess = { settings ->
            isPermissionsGranted(listOf("post_news_feed_without_approval", "send_for_review_observation", "send_directly_observation")) {
                // A permission missing from the result counts as not granted.
                onPostWithoutApproveLiveData.postValue(it["post_news_feed_without_approval"] ?: false)
                // Needs child_development among the enabled apps, plus either way of sending an
                // observation. With the app enabled and only send_directly_observation granted,
                // this is true; with the app disabled, it is false whatever the permissions.
                canAddObservation = settings["child_development"] == true &&
                        (it["send_for_review_observation"] == true || it["send_directly_observation"] == true)
            }
        })
    }

    /**
     * A contact opens the child's profile when allowed to, or else the pickup when the institute
     * lets contacts check children in; staff always open the profile.
     */
    fun openChildClicked(id: String) {
        // Waits for the current institute, then for the user. If loading the user fails, only the
        // error is reported and nothing opens.
        getCurrentInstitute { institute ->
            getLoggedInUser().subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) }, onSuccess = { user ->
                if (user.isContact) {
                    // Checked for this child's id; the second part of the result holds these two
                    // permissions.
                    isPermissionsGranted(emptyList(), listOf("view_child_profile", "add_edit_pickup_info"), listOf(id)) { permissions ->
                        when {
                            // The profile wins when both are granted. Pickup needs its permission
                            // and an institute that allows check-in; with neither, the tap does
                            // nothing.
                            permissions.second["view_child_profile"] == true -> navigateToProfileLiveData.postValue(id)
                            permissions.second["add_edit_pickup_info"] == true && institute.canCheckInChild ->
                                navigateToPickupChildLiveData.postValue(id)
                        }
                    }
                } else {
                    // Staff skip the permission check.
                    navigateToProfileLiveData.postValue(id)
                }
            })
        }
    }

    /**
     * Sent on the search bus, where SearchResultViewModel turns it into a tab selection.
     */
    fun notifyOnResultTab(tabId: Int) = searchPublisher.notifyOnResultTab(tabId)

    /**
     * Sent on the search bus as a back navigation event.
     */
    fun editSearchKeyword() = searchPublisher.notifyNavigateBack()
}
