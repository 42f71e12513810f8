/*
 * Drives a screen that lists an institution's drafts in pages, filtered by type, with a
 * multi-select mode for deleting them and routes for opening a draft for editing. start subscribes
 * to creation and update events that all call refreshDrafts, records the logged-in user and loads
 * the per-type counts, which become the filter menu. Choosing a menu entry resets paging and calls
 * callDrafts, which maps each page into view items kept in draftList and posts either a fresh list
 * or the grown list. Selection state lives on the items in draftList plus the isAllSelected flag,
 * and deleteDraftPost reads both to pick between a by-type request and a list of ids.
 */
package eu.soldebex.android.app.newsfeed.draft.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.DeletedDraftRequest
import com.soldebex.domain.entities.DraftBaseItemModel
import com.soldebex.domain.entities.DraftCountsBaseModel
import com.soldebex.domain.entities.MenuItemModel
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.User
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.newsfeed.INewsFeedPublisher
import com.soldebex.domain.newsfeed.params.LoadDraftParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.DraftBaseItemModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class DraftListingViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstitutionDrafts: BaseSingleUseCase<PagedList<DraftBaseItemModel>, LoadDraftParams>,
    private val loadInstitutionDraftCounts: BaseSingleUseCase<DraftCountsBaseModel, LoadDraftParams>,
    private val draftBaseItemViewModelMapper: ModelMapper<DraftBaseItemModel, DraftBaseItemModelView>,
    private val deleteInstitutionDrafts: BaseSingleUseCase<BaseResult, DeletedDraftRequest>,
    private val childJourneyViewMapper: ModelMapper<ChildJourneyModel, ChildJourneyModelView>,
    private val newsFeedObservable: INewsFeedObservable,
    private val newsFeedPublisher: INewsFeedPublisher,
    private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable

) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Receives the three filter entries, each label ending in its count from draftCounts, and is
     * reposted after every successful counts load.
     */
    val draftTypesOptionsLiveData = MutableLiveData<List<MenuItemModel>>()
    /**
     * Posted only when page 1 arrives, carrying the replaced list.
     */
    val draftPostsLiveData = MutableLiveData<List<DraftBaseItemModelView>>()
    /**
     * Posted after any later page and carries the whole accumulated draftList, not only the new
     * page.
     */
    val addDraftPostsLiveData = MutableLiveData<List<DraftBaseItemModelView>>()
    val canLoadMoreLiveData = MutableLiveData<Boolean>()
    val canDownloadMediaLiveData = MutableLiveData<Boolean>()
    /**
     * Always posted as true, as a signal to redraw after selection flags change in place or after
     * a delete.
     */
    val notifyDraftUpdateLiveData = MutableLiveData<Boolean>()
    val notifyToEditDraftLiveData = MutableLiveData<DraftBaseItemModelView>()
    val openEditAssessmentLiveData = MutableLiveData<ChildJourneyModel>()
    val openEditTwoYearAssessmentLiveData = MutableLiveData<ChildJourneyModel>()
    val openEditObservationLiveData = MutableLiveData<String>()

    /**
     * Decides the type used by loadDrafts and deleteDraftPost; while it is null, loadDrafts
     * requests nothing.
     */
    var selectedMenuItem: MenuItemModel? = null
    var draftList = mutableListOf<DraftBaseItemModelView>()
    /**
     * Only "newsfeed" and "observation" change the menu order; null or any other value keeps all,
     * post, observation.
     */
    var sourceNav: String? = null
    /**
     * True when every loaded item is selected; a delete then goes out as a by-type request, and
     * pages loaded later arrive already selected.
     */
    var isAllSelected: Boolean = false
    /**
     * Type string of the last loadDrafts, reused by loadMoreDrafts and refreshDrafts; null
     * requests every type.
     */
    private var selectedType: String? = null;
    var draftCounts = DraftCountsBaseModel()
    var user = User()
    private var draftsPagingMeta: MetaModel? = null
    /**
     * Page the next callDrafts asks for; a value of 1 makes the result replace draftList instead
     * of extending it.
     */
    var nextPageNumber: Int = 1
    /**
     * Holds the event subscriptions made in start until onCleared clears them.
     */
    var compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Each subscription reloads counts and page 1, so drafts created or edited elsewhere show up
     * without user action; every call to start adds another set.
     */
    override fun start(args: Map<String, Any>) {
        compositeDisposable.add(
                childDevelopmentStatusObservable.subscribeOnObservationCreated {
                    refreshDrafts()
                })
        compositeDisposable.add(
                childDevelopmentStatusObservable.subscribeOnAssessmentCreated {
                    refreshDrafts()
                })

        compositeDisposable.add(
                childDevelopmentStatusObservable.subscribeOnTwoYearAssessmentCreated {
                    refreshDrafts()
                })
        compositeDisposable.add(
                childDevelopmentStatusObservable.subscribeOnObservationUpdated {
                    refreshDrafts()
                })

        compositeDisposable.add(
                newsFeedObservable.subscribePostCreated {
                    refreshDrafts()
                })
        compositeDisposable.add(
                newsFeedObservable.subscribeDraftCreated {
                    refreshDrafts()
                })
        compositeDisposable.add(
                childDevelopmentStatusObservable.subscribeOnDraftCreated {
                    refreshDrafts()
                })
        // The two callback arguments are ignored; any add or edit triggers the same refresh.
        compositeDisposable.add(
                newsFeedObservable.subscribleOnAddEditNewsFeed { _, _ ->
                    refreshDrafts()
                })
        // The institute value is unused; the callback only stores the logged-in user, and a
        // failure is reported through notifyError.
        getCurrentInstitute { institute ->
            getLoggedInUser().subscribeBy(onError = { notifyError(getErrorMessage(it), 0) }, onSuccess = { loggedInUser ->
                user = loggedInUser
            })
        }
        // Only the counts load here; the list itself loads after an option click or a refresh.
        initDraftCounts()
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    fun loadSettings() {
        // Asks for the "save_media" key of the "media_settings" group and posts whether it is
        // enabled.
        isSettingsGranted("media_settings", listOf("save_media")) { settings ->
            canDownloadMediaLiveData.postValue(isSettingEnabled(settings, "save_media"))
        }
    }

    private fun initDraftCounts() {
        // Loading is switched off on both success and error, so the spinner never stays on after
        // this request ends.
        setLoadingVisible(true)
        // Default LoadDraftParams are sent, so the counts cover every type rather than the
        // selected one.
        subscribeSingle(
                loadInstitutionDraftCounts.getSingle(LoadDraftParams()),
                onSuccess = { draftCounts ->
                    setLoadingVisible(false)
                    this.draftCounts = draftCounts
                    notifyWithOptionsList()
                },
                onError = {
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(it), 0)
                }
        )
    }

    private fun notifyWithOptionsList() {
        val menuItems = ArrayList<MenuItemModel>()
        // Each label is a string resource followed by the count in parentheses, e.g. a total of 12
        // gives "<all drafts text> (12)".
        val allDraftModel = MenuItemModel.Builder()
            .optionID(R.id.all_draft)
            .optionName("${getString(R.string.all_drafts)} (${draftCounts.total})")
            .build()
        val postDraftModel = MenuItemModel.Builder()
            .optionID(R.id.post_draft)
            .optionName("${getString(R.string.post_drafts)} (${draftCounts.postsCount})")
            .build()
        val observationDraftModel = MenuItemModel.Builder()
            .optionID(R.id.observation_draft)
            .optionName("${getString(R.string.observation_drafts)} (${draftCounts.observationsCount})")
            .build()
        // The entry for the screen the user came from goes first, with the all-drafts entry
        // second.
        when (sourceNav) {
            "newsfeed" -> {
                menuItems.add(postDraftModel)
                menuItems.add(allDraftModel)
                menuItems.add(observationDraftModel)
            }
            "observation" -> {
                menuItems.add(observationDraftModel)
                menuItems.add(allDraftModel)
                menuItems.add(postDraftModel)
            }
            else -> {
                menuItems.add(allDraftModel)
                menuItems.add(postDraftModel)
                menuItems.add(observationDraftModel)
            }
        }
        draftTypesOptionsLiveData.postValue(menuItems)
    }

    /**
     * Paging and select-all are reset so the load replaces the list instead of appending to a
     * previous filter's items.
     */
    fun onDraftOptionClicked(menuItemModel: MenuItemModel) {
        selectedMenuItem = menuItemModel
        nextPageNumber = 1
        isAllSelected = false
        loadDrafts()
    }

    private fun loadDrafts() {
        // An unknown or null option id loads nothing and leaves selectedType unchanged.
        when (selectedMenuItem?.optionID) {
            R.id.all_draft ->{
                callDrafts(null)
                selectedType = null
            }
            R.id.post_draft -> {
                callDrafts("newsfeed")
                selectedType = "newsfeed"
            }
            R.id.observation_draft -> {
                callDrafts("observation")
                selectedType = "observation"
            }
        }
    }

    private fun callDrafts(type: String?) {
        // The page number is read when the request is built, so changing nextPageNumber before the
        // result arrives does not alter what is fetched.
        subscribeSingle(
                loadInstitutionDrafts.getSingle(LoadDraftParams(type, nextPageNumber)),
                onSuccess = {
                    setLoadingVisible(false)
                    draftsPagingMeta = it.paginationMeta
                    val draftPostViewList = mapFromWith<DraftBaseItemModel,
                            DraftBaseItemModelView>(it.data, draftBaseItemViewModelMapper).toMutableList()
                    if (nextPageNumber == 1) {
                        draftList.clear()
                        draftList.addAll(draftPostViewList)
                        draftPostsLiveData.postValue(draftList)
                    } else {
                        // Under select-all, newly loaded items are put into selection mode and
                        // marked selected so isAllSelected stays true across pages.
                        if (isAllSelected) {
                            draftPostViewList.forEach { draftPostView ->
                                draftPostView.isSelectionMode = true
                                draftPostView.isSelected = true
                            }
                        }
                        draftList.addAll(draftPostViewList)
                        addDraftPostsLiveData.postValue(draftList)
                    }
                    nextPageNumber = it.paginationMeta.pagination.currentPage + 1
                    canLoadMoreLiveData.postValue(it.paginationMeta.pagination.hasNext)
                },
                onError = {
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(it), 0)
                })
    }

    fun loadMoreDrafts(){
        setLoadingVisible(true)
        callDrafts(selectedType)
    }

    fun deleteDraftPost() {
        var deleteDraftSingle: Single<BaseResult>
        // Select-all deletes by type on the server, which can also cover drafts on pages not yet
        // loaded.
        if (isAllSelected) {
            // All drafts, or no menu choice, maps to a null type.
            val type = when (selectedMenuItem?.optionID) {
                R.id.post_draft -> "newsfeed"
                R.id.observation_draft -> "observation"
                else -> null
            }
            // Passes 1 as the first argument with no id list, alongside the type.
            val deleteDraftRequest = DeletedDraftRequest(1, null, type)
            deleteDraftSingle = deleteInstitutionDrafts.getSingle(deleteDraftRequest)
        } else {
            val draftIds = mutableListOf<Int>()
            val selectedDraftList = draftList.filter { draftBaseItemModelView ->
                draftBaseItemModelView.isSelected
            }
            selectedDraftList.forEach {
                // A draft with a null id is sent as 0.
                draftIds.add(it.draftId ?: 0)
            }
            val deleteDraftRequest = DeletedDraftRequest(null, draftIds, null)
            deleteDraftSingle = deleteInstitutionDrafts.getSingle(deleteDraftRequest)
        }
        subscribeSingle(
                deleteDraftSingle,
                onSuccess = {
                    setLoadingVisible(false)
                    draftList.removeAll { it.isSelected }
                    initDraftCounts()
                    newsFeedPublisher.notifyDraftUpdated()
                    notifyDraftUpdateLiveData.postValue(true)
                },
                onError = {
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(it), 0)
                }
        )
    }

    /**
     * Clears the list at once and reloads counts and page 1 of the remembered type; select-all is
     * switched off so the reloaded items start unselected.
     */
    fun refreshDrafts() {
        nextPageNumber = 1
        isAllSelected = false
        draftList.clear()
        initDraftCounts()
        callDrafts(selectedType)
    }

    /**
     * Puts every item into selection mode and selects each item whose draftId matches the one at
     * position; position must be a valid index or draftList[position] throws.
     */
    fun showEditMode(position: Int) {
        draftList.forEach {
            it.isSelectionMode = true
            if (it.draftId == draftList[position].draftId) {
                it.isSelected = true
            }
        }
        // With a single loaded item this becomes true, so a delete would then be sent by type.
        isAllSelected = draftList.all { it.isSelected }
        notifyDraftUpdateLiveData.postValue(true)
    }

    fun onDraftItemClicked(position: Int) {
        // A position past the end is ignored, which covers clicks that arrive after the list has
        // shrunk.
        if (position < draftList.size) {
            val itemModelView = draftList[position]
            // In selection mode a click toggles the item; otherwise it asks the view to open that
            // draft for editing.
            if (itemModelView.isSelectionMode)
            {
                itemModelView.isSelected = !itemModelView.isSelected
                isAllSelected = draftList.all { it.isSelected }
                notifyDraftUpdateLiveData.postValue(true)
            }
            else {
                notifyToEditDraftLiveData.postValue(itemModelView)
            }
        }
    }

    fun editObservation(childJourney: ChildJourneyModelView) {
        // Any other type string is ignored; observations are opened by id, while both assessment
        // kinds are mapped back to the domain model.
        when (childJourney.type) {
            "two-years-assessment" -> {
                openEditTwoYearAssessmentLiveData.postValue(mapToWith(childJourney, childJourneyViewMapper))
            }
            "observation" -> {
                openEditObservationLiveData.postValue(childJourney.id)
            }
            "assessment" -> {
                openEditAssessmentLiveData.postValue(mapToWith(childJourney, childJourneyViewMapper))
            }
        }
    }

    /**
     * Returns false after leaving selection mode, meaning the back press was used up; returns true
     * when the list is empty or not in selection mode.
     */
    fun isNotBackFromSelectionMode() : Boolean {
        // Only the first item's flag is checked, since showEditMode sets selection mode on every
        // item together.
        if(draftList.isNotEmpty() && draftList.first().isSelectionMode)
        {
            draftList.forEach{ draftPost ->
                draftPost.isSelected = false
                draftPost.isSelectionMode = false
                isAllSelected = false
            }
            notifyDraftUpdateLiveData.postValue(true)
            return false
        }
        return true
    }

    /**
     * Copies whatever isAllSelected currently holds onto every loaded item, selecting or clearing
     * all of them.
     */
    fun updateAllSelection() {
        draftList.forEach { draftPost ->
            draftPost.isSelected = isAllSelected
        }
        notifyDraftUpdateLiveData.postValue(true)
    }
}
