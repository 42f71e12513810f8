/*
 * Holds the selected library option and the current page, and turns each load into LiveData the
 * fragment consumes: the first page replaces the list, later pages are appended, and a flag tells
 * whether more pages exist. start subscribes to created and deleted events, publishes the three
 * options and loads page one. Changing the option, or either of those events, restarts from page
 * one. Likes and deletions report back by data position so the adapter can redraw or remove one
 * card.
 */
package eu.soldebex.android.app.inspirations.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.MenuItemModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.inspirations.DeleteInspirationParams
import com.soldebex.domain.inspirations.IInspirationsStateObservable
import com.soldebex.domain.inspirations.LikeInspirationParams
import com.soldebex.domain.inspirations.LoadInspirationsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

/**
 * The inspirations library, page by page, for the chosen option: public inspirations, the
 * institution's, or the user's own. It reloads when an inspiration is created or deleted elsewhere.
 */
class InspirationLibraryViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInspirations: BaseSingleUseCase<PagedList<InspirationModel>, LoadInspirationsParams>,
    private val likeInspiration: BaseSingleUseCase<Int, LikeInspirationParams>,
    private val deleteInspiration: BaseSingleUseCase<BaseResult, DeleteInspirationParams>,
    private val inspirationObservable: IInspirationsStateObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val inspirationsLiveData = MutableLiveData<List<InspirationModel>>()
    val moreInspirationsLiveData = MutableLiveData<List<InspirationModel>>()
    val canLoadMoreLiveData = MutableLiveData<Boolean>()
    val optionsLiveData = MutableLiveData<List<MenuItemModel>>()
    /**
     * Data index of a card whose fields were changed in place.
     */
    val notifyItemChanged = MutableLiveData<Int>()
    /**
     * Pairs the server's message with the data index of the deleted inspiration; the list itself
     * is not edited here.
     */
    val notifyItemDeleted = MutableLiveData<Pair<String, Int>>()

    /**
     * Starts on the public option, the one marked selected in start.
     */
    private var optionID = InspirationModel.PUBLIC
    private var pageNumber = 1
    private val compositeDisposable = CompositeDisposable()

    override fun start(args: Map<String, Any>) {
        // Clearing first keeps a repeated start from holding two subscriptions per event.
        compositeDisposable.clear()
        compositeDisposable.add(inspirationObservable.onInspirationCreated { loadInspirations() })
        compositeDisposable.add(inspirationObservable.onInspirationDeleted { loadInspirations() })
        // The institution option is named after the current institute, or left blank when there is
        // none.
        getCurrentInstitute { institute ->
            optionsLiveData.postValue(
                listOf(
                    MenuItemModel.Builder().optionID(InspirationModel.PUBLIC).optionName(getString(R.string.public_key)).isSelected(true).build(),
                    MenuItemModel.Builder().optionID(InspirationModel.INSTITUTION_LEVEL).optionName(institute?.name ?: "").build(),
                    MenuItemModel.Builder().optionID(InspirationModel.PRIVATE).optionName(getString(R.string.my_inspirations)).build()
                )
            )
        }
        // The first page loads at once, without waiting for the institute name.
        loadInspirations()
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    fun setSelectedOption(option: MenuItemModel) {
        optionID = option.optionID
        loadInspirations()
    }

    private fun loadInspirations() {
        pageNumber = 1
        load()
    }

    fun loadMoreInspiration() {
        // The page is advanced before the request; a failure steps it back.
        pageNumber += 1
        load()
    }

    private fun load() {
        setLoadingVisible(true)
        subscribeSingle(loadInspirations.getSingle(LoadInspirationsParams(InspirationModel.mapType(optionID), pageNumber)), { pagedList ->
            setLoadingVisible(false)
            val pagination = pagedList.paginationMeta.pagination
            // The server's current page becomes the local one, so later requests continue from it.
            pageNumber = pagination.currentPage
            canLoadMoreLiveData.postValue(pagination.hasNext)
            // Example: loading more from page 1 asks for page 2. The reply has currentPage 2 and
            // isFirstPage false, so its items are appended, and hasNext false stops further
            // paging.
            if (pagination.isFirstPage) inspirationsLiveData.postValue(pagedList.data) else moreInspirationsLiveData.postValue(pagedList.data)
        }, {
            setLoadingVisible(false)
            // If page 3 fails, the counter returns to 2, so the next request asks for 3 again; a
            // failed page 1 stays at 1.
            if (pageNumber > 1) pageNumber -= 1
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * Asks for the opposite of the current like; the server's like count replaces the shown one.
     */
    fun likeInspiration(inspiration: InspirationModel, position: Int) {
        val isLike = !inspiration.isLiked
        subscribeSingle(likeInspiration.getSingle(LikeInspirationParams(inspiration.id, isLike)), {
            // The adapter set isUpdating when the like was tapped. It is cleared here, and the
            // same model object is changed in place before its row is redrawn.
            inspiration.isUpdating = false
            inspiration.isLiked = isLike
            inspiration.totalLikes = it
            notifyItemChanged.postValue(position)
        }, {
            // On failure the like state and count stay as they were; only the button is
            // re-enabled.
            inspiration.isUpdating = false
            notifyItemChanged.postValue(position)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun deleteInspiration(inspirationID: String, position: Int) {
        setLoadingVisible(true)
        subscribeSingle(deleteInspiration.getSingle(DeleteInspirationParams(inspirationID)), {
            setLoadingVisible(false)
            notifyItemDeleted.postValue(Pair(it.message, position))
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }
}
