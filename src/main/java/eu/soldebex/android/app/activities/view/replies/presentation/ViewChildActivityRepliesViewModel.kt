/*
 * Loads an activity's replies page by page once the activity id is set and the logged-in user is
 * known, posting page 1 and later pages to separate LiveData. Added or marked replies reload page
 * 1. Deletion and done-marking report the affected row position so the view can update only that
 * row.
 */
package eu.soldebex.android.app.activities.view.replies.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.activities.DeleteChildActivityReplyParams
import com.soldebex.domain.activities.IActivitiesStateObservable
import com.soldebex.domain.activities.LoadChildActivityRepliesParams
import com.soldebex.domain.activities.MarkActivityReplyAsDoneParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildActivityReplyItemModel
import com.soldebex.domain.entities.MenuItemModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.activities.view.replies.entities.ChildActivityReplyModelView
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * The replies of one activity, page by page; reloaded when a reply is added or marked elsewhere.
 */
class ViewChildActivityRepliesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildActivityReplies: BaseSingleUseCase<PagedList<ChildActivityReplyItemModel>, LoadChildActivityRepliesParams>,
    private val repliesViewMapper: UniModelMapper<ChildActivityReplyItemModel, ChildActivityReplyModelView>,
    private val activitiesStateObservable: IActivitiesStateObservable,
    private val deleteActivityReply: BaseSingleUseCase<BaseResult, DeleteChildActivityReplyParams>,
    private val markReplyAsDone: BaseSingleUseCase<BaseResult, MarkActivityReplyAsDoneParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val onRepliesLoadedLiveData = MutableLiveData<List<ChildActivityReplyModelView>>()
    val onMoreRepliesLoadedLiveData = MutableLiveData<List<ChildActivityReplyModelView>>()
    val canLoadMoreLiveData = MutableLiveData<Boolean>()
    val onDeleteSuccessLiveData = MutableLiveData<String>()
    val notifyListAfterDelete = MutableLiveData<Int>()
    val notifyReplyIschangedLiveData = MutableLiveData<Int>()

    var canDownloadMedia = false
    /**
     * Read-only view of id; setActivityId must be called before start, since every request uses
     * it.
     */
    val activityId: String get() = id
    private var id = ""
    private var currentPage = 1
    private var isContactUser = false
    private val disposables = CompositeDisposable()

    /**
     * Stores the id used by every load, delete and mark request.
     */
    fun setActivityId(activityId: String) {
        id = activityId
    }

    fun isContact() = isContactUser

    override fun start(args: Map<String, Any>) {
        // Clearing before subscribing again keeps repeated start calls from reloading more than
        // once per event.
        disposables.clear()
        // Both events reload from page 1, replacing any extra pages already shown.
        disposables.add(activitiesStateObservable.onReplyAdded { loadChildActivityReplies() })
        disposables.add(activitiesStateObservable.onReplyMarked { loadChildActivityReplies() })
        isSettingsGranted("media_settings", listOf("save_media")) { canDownloadMedia = isSettingEnabled(it, "save_media") }
        // Replies load only after the user arrives, so isContact answers correctly once the list
        // appears.
        disposables.add(getLoggedInUser().subscribeBy(onSuccess = {
            isContactUser = it.isContact
            loadChildActivityReplies()
        }, onError = { notifyErrorObserver(getErrorMessage(it), 0) }))
    }

    fun loadChildActivityReplies() = loadReplies(1)

    fun loadMoreReplies() = loadReplies(currentPage + 1)

    private fun loadReplies(page: Int) {
        setLoadingVisible(true)
        subscribeSingle(loadChildActivityReplies.getSingle(LoadChildActivityRepliesParams(id, page)), {
            setLoadingVisible(false)
            // Advances only on success, so a failed load-more retries the same page number.
            currentPage = page
            val replies = it.data.mapFromWith(repliesViewMapper)
            if (page == 1) onRepliesLoadedLiveData.postValue(replies) else onMoreRepliesLoadedLiveData.postValue(replies)
            // Here hasNext sits one level deeper, in paginationMeta.pagination.
            canLoadMoreLiveData.postValue(it.paginationMeta.pagination.hasNext)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * Gives a single menu entry, all replies, already selected.
     */
    fun getOptionsList(): List<MenuItemModel> = listOf(
        MenuItemModel.Builder()
            .optionName(getString(R.string.all_replies))
            .optionID(R.id.child_activity_all_replies)
            .isSelected(true)
            .build()
    )

    /**
     * Deletes a reply of this activity, not the activity itself; the message and the row position
     * are posted separately.
     */
    fun deleteActivity(replyID: String, position: Int) {
        setLoadingVisible(true)
        subscribeSingle(deleteActivityReply.getSingle(DeleteChildActivityReplyParams(id, replyID)), {
            setLoadingVisible(false)
            onDeleteSuccessLiveData.postValue(it.message)
            // Posted after the message, so observers can remove the row at this position.
            notifyListAfterDelete.postValue(position)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * The reply stays marked as updating until the server answers; on failure it keeps its old
     * state.
     */
    fun markReplyAsDone(reply: ChildActivityReplyModelView, isDone: Boolean, position: Int) {
        // The flag is written on the passed reply object; the row shows it when that position is
        // redrawn.
        reply.isUpdating = true
        subscribeSingle(markReplyAsDone.getSingle(MarkActivityReplyAsDoneParams(id, reply.id, isDone)), {
            reply.isUpdating = false
            // isDone changes only once the server accepts, e.g. ticking a reply keeps it undone
            // until success.
            reply.isDone = isDone
            notifyReplyIschangedLiveData.postValue(position)
        }, {
            reply.isUpdating = false
            // On failure only the updating flag is cleared, so the row returns to its previous
            // done state before the error is shown.
            notifyReplyIschangedLiveData.postValue(position)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    override fun onCleared() {
        // Drops the event and user subscriptions taken in start.
        disposables.clear()
        super.onCleared()
    }
}
