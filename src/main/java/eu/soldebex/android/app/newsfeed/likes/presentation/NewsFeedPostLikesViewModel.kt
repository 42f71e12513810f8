/*
 * Pages through the users who liked an item. start resets the state and asks for page 1. Each
 * loadMore asks for nextPage with the stored postId and type, appends the mapped users to likes,
 * moves nextPage to the value the server reports, and then posts both the whole list and hasNext.
 * A failure leaves nextPage unchanged, so the next loadMore asks for the same page again.
 */
package eu.soldebex.android.app.newsfeed.likes.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostLikesParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.UserModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Loads, page by page, the users who liked a post. start takes ARG_POST_ID and ARG_TYPE; every
 * loaded page is appended to likes and announced on likesLiveData.
 */
class NewsFeedPostLikesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadNewsFeedPostLikes: BaseSingleUseCase<PagedList<UserModel>, LoadNewsFeedPostLikesParams>,
    private val userViewModelMapper: ModelMapper<UserModel, UserModelView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        const val ARG_POST_ID = "post_id"
        const val ARG_TYPE = "type"
    }

    /**
     * The same list instance is posted on every success, so an observer holding it also sees users
     * added later.
     */
    val likes = mutableListOf<UserModelView>()
    val likesLiveData = MutableLiveData<List<UserModelView>>()
    val canLoadMoreLiveData = MutableLiveData<Boolean>()

    private var postId = ""
    private var type = 0
    /**
     * Starts at 1 and after each success takes the server's pagination.nextPage. For example, page
     * 1 returning nextPage 2 makes the next loadMore request page 2.
     */
    private var nextPage = 1

    override fun start(args: Map<String, Any>) {
        postId = args[ARG_POST_ID] as? String ?: ""
        type = args[ARG_TYPE] as? Int ?: 0
        // Clearing and resetting before the load keeps a repeated start from adding page 1 again
        // on top of the old list.
        likes.clear()
        nextPage = 1
        loadMore()
    }

    fun loadMore() {
        // Only the first page shows the full loading indicator; later pages are loaded while the
        // list is already on screen.
        setLoadingVisible(nextPage == 1)
        subscribeSingle(loadNewsFeedPostLikes.getSingle(LoadNewsFeedPostLikesParams(postId, type, nextPage)),
            onSuccess = {
                setLoadingVisible(false)
                likes.addAll(it.data.mapFromWith(userViewModelMapper))
                nextPage = it.paginationMeta.pagination.nextPage
                likesLiveData.postValue(likes)
                canLoadMoreLiveData.postValue(it.paginationMeta.pagination.hasNext)
            },
            onError = {
                setLoadingVisible(false)
                canLoadMoreLiveData.postValue(canLoadMoreLiveData.value ?: false)
                notifyErrorObserver(getErrorMessage(it), 0)
            })
    }
}
