/*
 * Loads inspirations related to one inspiration page by page and toggles likes on them, posting
 * every result to LiveData for the screen. start runs the first load. loadMoreInspiration bumps
 * pageNumber and reloads. Each response syncs pageNumber and canLoadMoreLiveData from its
 * pagination data, then routes the items to inspirationsLiveData or moreInspirationsLiveData.
 * inspirationID must be set before start, because every load reads it. Likes change the given
 * model in place and post its adapter position so the row can redraw.
 */
package eu.soldebex.android.app.inspirations.related

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.inspirations.LikeInspirationParams
import com.soldebex.domain.inspirations.LoadRelatedInspirationsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class RelatedInspirationViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadRelatedInspirations: BaseSingleUseCase<PagedList<InspirationModel>, LoadRelatedInspirationsParams>,
    private val likeInspiration: BaseSingleUseCase<Int, LikeInspirationParams>
) : BaseViewModel(
    application = application,
    sessionManager = sessionManager,
    permissionsManager = permissionManager,
    stringProvider = stringProvider
) {
    val inspirationsLiveData = MutableLiveData<List<InspirationModel>>()
    /**
     * Gets only pages the response does not flag as the first one, each page posted on its own.
     */
    val moreInspirationsLiveData = MutableLiveData<List<InspirationModel>>()
    val canLoadMoreLiveData = MutableLiveData<Boolean>()
    /**
     * Adapter position of an inspiration whose like request finished, whether it succeeded or
     * failed.
     */
    val notifyItemChanged = MutableLiveData<Int>()
    /**
     * 1-based page number for the next request, overwritten by the page the server reports.
     */
    private var pageNumber = 1
    /**
     * Sent as is in every load request, so an empty value goes out empty if the screen never sets
     * it.
     */
    var inspirationID = ""

    override fun start(args: Map<String, Any>) {
        loadRelatedInspirations()
    }

    private fun loadRelatedInspirations() {
        setLoadingVisible(true)
        // Page size is fixed at 9 for the first page and for every later page.
        val params = LoadRelatedInspirationsParams(inspirationID = inspirationID, pageNumber = pageNumber, pageSize = 9)
        subscribeSingle(loadRelatedInspirations.getSingle(params),
            {
                setLoadingVisible(false)
                // Taking currentPage from the response keeps the local counter equal to the page
                // the server actually returned.
                pageNumber = it.paginationMeta.pagination.currentPage
                canLoadMoreLiveData.postValue(it.paginationMeta.pagination.hasNext)
                // isFirstPage picks the target: page 1 goes to the full list, pages 2 and later go
                // to the load-more stream.
                if (it.paginationMeta.pagination.isFirstPage)
                    inspirationsLiveData.postValue(it.data)
                else moreInspirationsLiveData.postValue(it.data)
            },
            {
                setLoadingVisible(false)
                // Steps pageNumber back, so after a failed load-more the next call requests the
                // page that failed again.
                if (pageNumber > 1) pageNumber--
                notifyErrorObserver(getErrorMessage(it), 0)
            })
    }

    /**
     * The request asks for the opposite of the current flag, so a liked item sends isLike = false.
     */
    fun likeInspiration(inspiration: InspirationModel, position: Int) {
        val isLike = !inspiration.isLiked
        val params = LikeInspirationParams(contentID = inspiration.id, isLike = isLike)
        subscribeSingle(likeInspiration.getSingle(params),
            {
                // The server's returned count replaces totalLikes, and the model is changed in
                // place before its position is posted.
                inspiration.isUpdating = false
                inspiration.totalLikes = it
                inspiration.isLiked = isLike
                notifyItemChanged.postValue(position)
            },
            {
                // On failure isLiked and totalLikes stay as they were. Only the updating flag is
                // cleared, and the row is refreshed.
                inspiration.isUpdating = false
                notifyItemChanged.postValue(position)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Creates only this view model from the held dependencies. Any other requested class throws.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadRelatedInspirations: BaseSingleUseCase<PagedList<InspirationModel>, LoadRelatedInspirationsParams>,
        private val likeInspiration: BaseSingleUseCase<Int, LikeInspirationParams>
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(RelatedInspirationViewModel::class.java)) {
                return RelatedInspirationViewModel(
                    application = application,
                    sessionManager = sessionManager,
                    permissionManager = permissionManager,
                    stringProvider = stringProvider,
                    loadRelatedInspirations = loadRelatedInspirations,
                    likeInspiration = likeInspiration
                ) as T
            }
            throw IllegalArgumentException("Unknown view model")
        }
    }

    /**
     * Increments before loading. For example, page 2 fails, the error path steps back to 1, and
     * the next call asks for 2 again.
     */
    fun loadMoreInspiration() {
        pageNumber++
        loadRelatedInspirations()
    }

}
