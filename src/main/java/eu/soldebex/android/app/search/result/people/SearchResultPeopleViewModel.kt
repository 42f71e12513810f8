/*
 * Backs the people tab of search results. loadPeople runs the search use case for the people index
 * and posts the list, an empty flag and a count to separate live events, toggling the loading
 * indicator around the request. openChildClicked picks profile or pickup navigation from whether
 * the user is a contact, their per-child permissions and the current institute's check-in setting.
 * Keyword editing and the filter indicator are passed straight to the search publisher, and
 * Factory builds the view model with all its dependencies.
 */
package eu.soldebex.android.app.search.result.people

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.search.entities.PeopleModel
import com.soldebex.domain.search.entities.SearchResultModel
import com.soldebex.domain.search.params.SearchResultParams
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.search.notifier.ISearchPublisher
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.rxkotlin.subscribeBy

class SearchResultPeopleViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private val loadSearchResultUseCase: BaseSingleUseCase<SearchResultModel, SearchResultParams>,
        private val searchPublisher: ISearchPublisher
) : BaseViewModel(
        application,
        sessionManager,
        permissionsManager,
        stringProvider) {

    val searchResultPeopleLiveData = SingleLiveEvent<List<PeopleModel>>()
    val searchResultPeopleEmptyLiveData = SingleLiveEvent<Boolean>()
    val searchResultPeopleCountLiveData = SingleLiveEvent<Int>()

    /**
     * Both navigation events carry the child id that was clicked.
     */
    val navigateToProfileLiveData = SingleLiveEvent<String>()
    val navigateToPickupChildLiveData = SingleLiveEvent<String>()

    /**
     * Set at the start of each loadPeople call, so it reflects the latest request even when that
     * request fails.
     */
    var isFiltered= false

    fun loadPeople(keyword: String, types: String? = null) {
        // A null or empty types string counts as unfiltered.
        isFiltered = !types.isNullOrEmpty()

        val params = SearchResultParams(
                keyword = keyword,
                index = SearchResultModel.Index.PEOPLE.index,
                types = types,
                size = 1000
        )

        loadSearchResultUseCase.getSingle(params).apply {
            // The loading indicator is shown before subscribing, and both the success and the
            // error callbacks hide it again.
            setLoadingVisible(true)

            subscribeSingle({
                setLoadingVisible(false)
                searchResultPeopleLiveData.postValue(it.people)
                searchResultPeopleEmptyLiveData.postValue(it.people.isEmpty())
                // The count comes from peopleCount rather than from the size of the posted list.
                searchResultPeopleCountLiveData.postValue(it.peopleCount)
            }, {
                setLoadingVisible(false)
                // Failures are shown only through notifyError with code 0; the result live events
                // keep their previous values.
                notifyError(getErrorMessage(it), 0)
            })
        }
    }

    fun editSearchKeyword() = searchPublisher.notifyNavigateBack()

    fun notifyOnShowFilterIndicator(show: Boolean) =
            searchPublisher.notifyOnShowFilterIndicator(show)

    /**
     * Receives no start arguments to handle; loading happens only through loadPeople.
     */
    override fun start(args: Map<String, Any>) {
    }

    fun openChildClicked(id: String) {
        val requiredPermissions = listOf(
                "view_child_profile",
                "add_edit_pickup_info"
        )

        // The institute is fetched first because the pickup branch depends on its canCheckInChild
        // flag.
        getCurrentInstitute { institute ->
            getLoggedInUser().subscribeBy(onError = { notifyError(getErrorMessage(it), 0) },
                    onSuccess = { user ->
                        if (user.isContact) {
                            // For contacts, only the two required permissions are checked, and
                            // only for this child; permissions.second maps each permission name to
                            // a granted flag.
                            isPermissionsGranted(
                                    userPermissions = emptyList(),
                                    userPermissionsForChildren = requiredPermissions,
                                    childrenIDs = listOf(id)
                            ) { permissions ->
                                val isProfile = permissions.second["view_child_profile"]
                                        ?: false
                                val isPickup = permissions.second["add_edit_pickup_info"]
                                        ?: false

                                // Profile access takes precedence. Pickup needs both its
                                // permission and an institute that allows check-in, so with the
                                // profile permission false, pickup true and canCheckInChild false,
                                // nothing is posted.
                                when {
                                    isProfile -> navigateToProfileLiveData.postValue(id)
                                    isPickup && institute.canCheckInChild -> navigateToPickupChildLiveData.postValue(id)
                                }
                            }
                        } else {
                            // Users who are not contacts go straight to the profile, with no
                            // permission check.
                            navigateToProfileLiveData.postValue(id)
                        }
                    }
            )
        }
    }

    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadSearchResultUseCase: BaseSingleUseCase<SearchResultModel, SearchResultParams>,
                  private val searchPublisher: ISearchPublisher
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Any other requested class makes the factory throw instead of returning an unrelated
            // view model.
            if (modelClass.isAssignableFrom(SearchResultPeopleViewModel::class.java))
                return SearchResultPeopleViewModel(application, sessionManager, permissionsManager, stringProvider, loadSearchResultUseCase, searchPublisher) as T
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
