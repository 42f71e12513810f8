/*
 * Runs a screen for picking inspirations to attach to a post. start reads the current institute
 * and builds two tabs from it. Choosing a tab resets paging and loads its first page, and
 * loadMoreInspiration fetches the following pages. Each response either replaces the list or
 * appends to it. Toggled items are kept in selectedInspirations, and onDoneClicked publishes them
 * and asks to navigate back. optionID and pageNumber are shared between these calls, so a tab
 * should be chosen before more pages are requested.
 */
package eu.soldebex.android.app.inspirations.newsfeed

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.InspirationTab
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.inspirations.IInspirationsStatePublisher
import com.soldebex.domain.inspirations.LoadInspirationsParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.rxkotlin.subscribeBy

class AddPostInspirationViewModel(application: Application,
                                  permissionsManager: IPermissionsManager,
                                  sessionManager: ISessionManager,
                                  stringProvider: IStringProvider,
                                  private val loadInspirations: BaseSingleUseCase<PagedList<InspirationModel>, LoadInspirationsParams>,
                                  private val inspirationPublisher: IInspirationsStatePublisher) : BaseViewModel(application, sessionManager, permissionsManager,
        stringProvider) {

    /**
     * The id of the chosen tab, which InspirationModel.mapType turns into the type sent with each
     * request; it starts at 0, the id of the first tab.
     */
    private var optionID: Int = 0
    val tabsLiveData = MutableLiveData<List<InspirationTab>>()
    val inspirationsLiveData = MutableLiveData<List<InspirationModel>>()
    val moreInspirationsLiveData = MutableLiveData<List<InspirationModel>>()
    val canLoadMoreLiveData = MutableLiveData<Boolean>()
    val notifyItemChanged = MutableLiveData<Int>()
    val navigateBackLiveData = MutableLiveData<Boolean>()
    /**
     * This list survives tab switches and paging, so choices made on one page or tab are kept;
     * membership is checked with contains.
     */
    var selectedInspirations = mutableListOf<InspirationModel>()
    var doneEnabledLiveData = MutableLiveData<Boolean>()
    /**
     * The page to request: reset to 1 on a tab change, raised by loadMoreInspiration, replaced by
     * the server's current page on success and stepped back on failure.
     */
    private var pageNumber: Int = 1

    /**
     * The args map is not read; an institute lookup failure is reported through the error observer
     * with 0.
     */
    override fun start(args: Map<String, Any>) {
        sessionManager
                .currentInstitute
                .subscribeBy(onSuccess = {
                    loadTabs(it.name)
                }, onError = {
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
                )
    }

    private fun loadTabs(instituteName: String) {
        // The ids 0 and 1 given here are the values onTabSelected later stores in optionID.
        val allInspiration = InspirationTab(0, stringProvider.getString(R.string.public_key), true)
        val favoriteInspiration = InspirationTab(1, instituteName, false)

        tabsLiveData.postValue(mutableListOf(allInspiration, favoriteInspiration))
    }

    fun onTabSelected(inspirationTab: InspirationTab) {
        // Starting again at page 1 makes the next response a first page, so it replaces the shown
        // list rather than appending to it.
        pageNumber = 1
        optionID = inspirationTab.id
        loadInspirations()
    }

    private fun loadInspirations() {
        setLoadingVisible(true)

        val inspirationType = InspirationModel.mapType(optionID)
        val params = LoadInspirationsParams(inspirationType, pageNumber)

        subscribeSingle(loadInspirations.getSingle(params),
                { pagedList ->
                    setLoadingVisible(false)
                    val paginationMeta = pagedList.paginationMeta

                    // Taking the server's page keeps later increments in step with what was
                    // actually returned.
                    pageNumber = paginationMeta.pagination.currentPage
                    canLoadMoreLiveData.postValue(paginationMeta.pagination.hasNext)

                    val list = pagedList.data

                    // Fetched items carry fresh flags, so isSelected is restored from the kept
                    // selections; an item chosen before a tab switch shows as selected again when
                    // it reloads.
                    if (selectedInspirations.isNotEmpty())
                        list.forEach {
                            it.isSelected = selectedInspirations.contains(it)
                        }
                    // A first page replaces the list through inspirationsLiveData, and any later
                    // page is appended through moreInspirationsLiveData.
                    if (paginationMeta.pagination.isFirstPage) {
                        inspirationsLiveData.postValue(list)
                    } else {
                        moreInspirationsLiveData.postValue(list)
                    }
                },
                {
                    setLoadingVisible(false)
                    // Undoes the increment made by loadMoreInspiration, so the same page is
                    // requested again next time; for example, a failure loading page 3 leaves
                    // pageNumber at 2, and page 1 never goes below 1.
                    if (pageNumber > 1) pageNumber--
                    val errorMessage = getErrorMessage(it)
                    notifyErrorObserver(errorMessage, 0)
                }

        )
    }

    fun onInspirationSelected(inspiration: InspirationModel, position: Int) {
        inspiration.isSelected = !inspiration.isSelected
        // The contains checks keep each model in the list at most once and avoid removing one that
        // is not there.
        if (!selectedInspirations.contains(inspiration) && inspiration.isSelected) {
            selectedInspirations.add(inspiration)
        } else if (selectedInspirations.contains(inspiration) && !inspiration.isSelected) {
            selectedInspirations.remove(inspiration)
        }

        // Done stays enabled only while at least one inspiration is selected.
        doneEnabledLiveData.postValue(selectedInspirations.isNotEmpty())

        // The position lets the view redraw just the toggled row.
        notifyItemChanged.postValue(position)
    }

    fun loadMoreInspiration() {
        // The page is raised before the request, and the error handler in loadInspirations lowers
        // it again if the request fails.
        pageNumber += 1
        loadInspirations()
    }

    fun onDoneClicked() {
        // The publisher receives a separate ArrayList, so later edits to selectedInspirations do
        // not change what was sent.
        val list = arrayListOf<InspirationModel>()
        list.addAll(selectedInspirations)
        inspirationPublisher.notifySelectedInspirations(list)
        navigateBackLiveData.postValue(true)
    }

    class Factory(private val application: Application,
                  private val permissionsManager: IPermissionsManager,
                  private val sessionManager: ISessionManager,
                  private val stringProvider: IStringProvider,
                  private val loadInspirations: BaseSingleUseCase<PagedList<InspirationModel>, LoadInspirationsParams>,
                  private val inspirationPublisher: IInspirationsStatePublisher) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Only requests for this view model class, or one of its supertypes, are served; any
            // other class throws IllegalArgumentException.
            if (!modelClass.isAssignableFrom(AddPostInspirationViewModel::class.java)) {
                throw IllegalArgumentException("Unkown view model")
            }
            return AddPostInspirationViewModel(application, permissionsManager, sessionManager, stringProvider, loadInspirations, inspirationPublisher) as T
        }
    }
}
