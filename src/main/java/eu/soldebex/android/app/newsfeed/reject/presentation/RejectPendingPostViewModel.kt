/*
 * Holds one pending news feed post and sends its rejection along with a comment. The post's id and
 * the comment go to the reject use case as a PendingPostInfoParam. On success, the publisher is
 * told the post was removed, passing on the result's message, and then onNewsFeedRejectedLiveData
 * receives true. setNewsFeedPostItem has to be called before rejectPendingPost, or the rejection
 * does nothing.
 */
package eu.soldebex.android.app.newsfeed.reject.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.newsfeed.INewsFeedPublisher
import com.soldebex.domain.newsfeed.PendingPostInfoParam
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Rejects the pending post set with setNewsFeedPostItem, with the reviewer's comment; on success
 * the feeds drop the post and onNewsFeedRejectedLiveData fires.
 */
class RejectPendingPostViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val rejectPendingPost: BaseSingleUseCase<BaseResult, PendingPostInfoParam>,
    private val newsFeedPublisher: INewsFeedPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Only ever receives true, once per successful rejection; failures go to the base error
     * observer instead.
     */
    val onNewsFeedRejectedLiveData = MutableLiveData<Boolean>()

    /**
     * Stays null until setNewsFeedPostItem is called; only its id is read.
     */
    private var newsFeedPostItem: NewsFeedPostItemModelView? = null

    /**
     * Takes no arguments; the post arrives only through setNewsFeedPostItem.
     */
    override fun start(args: Map<String, Any>) {
    }

    fun setNewsFeedPostItem(newsFeedPostItem: NewsFeedPostItemModelView) {
        this.newsFeedPostItem = newsFeedPostItem
    }

    fun rejectPendingPost(comment: String) {
        // With no post set, this returns before the loader is shown, so no request is made and
        // nothing is posted.
        val postId = newsFeedPostItem?.id ?: return
        setLoadingVisible(true)
        // Both callbacks hide the loader again. The comment is sent exactly as given, so an empty
        // comment is not stopped here.
        subscribeSingle(rejectPendingPost.getSingle(PendingPostInfoParam(postId, comment)),
            onSuccess = {
                setLoadingVisible(false)
                newsFeedPublisher.notifyNewsFeedRemoved(postId, it.message)
                onNewsFeedRejectedLiveData.postValue(true)
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            })
    }
}
