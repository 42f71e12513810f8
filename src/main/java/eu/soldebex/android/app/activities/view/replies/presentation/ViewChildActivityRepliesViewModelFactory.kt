/*
 * Builds the replies view model from dependencies that are held from construction. Each create
 * call returns a new instance with those dependencies passed through in a fixed order. Any other
 * requested class throws.
 */
package eu.soldebex.android.app.activities.view.replies.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.activities.DeleteChildActivityReplyParams
import com.soldebex.domain.activities.IActivitiesStateObservable
import com.soldebex.domain.activities.LoadChildActivityRepliesParams
import com.soldebex.domain.activities.MarkActivityReplyAsDoneParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildActivityReplyItemModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.activities.view.replies.entities.ChildActivityReplyModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ViewChildActivityRepliesViewModelFactory(private val application: Application,
                                               private val sessionManager: ISessionManager,
                                               private val permissionsManager: IPermissionsManager,
                                               private val stringProvider: IStringProvider,
                                               private val loadChildActivityReplies: BaseSingleUseCase<PagedList<ChildActivityReplyItemModel>, LoadChildActivityRepliesParams>,
                                               private val repliesViewMapper: UniModelMapper<ChildActivityReplyItemModel, ChildActivityReplyModelView>,
                                               private val activityIActivitiesStateObservable: IActivitiesStateObservable,
                                               private val deleteActivityReply: BaseSingleUseCase<BaseResult, DeleteChildActivityReplyParams>,
                                               private val markReplyAsDone: BaseSingleUseCase<BaseResult, MarkActivityReplyAsDoneParams>) : ViewModelProvider.Factory {

    /**
     * The unchecked cast is backed by the assignability check that comes before it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true for the replies view model class and for any supertype of it, such as
        // ViewModel itself, so a request for a supertype also gets a replies view model.
        if (modelClass.isAssignableFrom(ViewChildActivityRepliesViewModel::class.java)) {
            return ViewChildActivityRepliesViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadChildActivityReplies,
                repliesViewMapper,
                activityIActivitiesStateObservable,
                deleteActivityReply,
                markReplyAsDone
            ) as T
        }
        // Reached for any class that the replies view model cannot be assigned to.
        throw IllegalArgumentException("Unknown view model class")
    }
}
