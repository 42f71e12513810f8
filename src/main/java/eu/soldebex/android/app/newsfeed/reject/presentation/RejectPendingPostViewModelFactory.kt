/*
 * Builds RejectPendingPostViewModel for the ViewModelProvider, passing the six injected
 * dependencies to its constructor in the order they are declared. The reject use case takes a
 * PendingPostInfoParam and yields a BaseResult. Any request for an unrelated class throws
 * IllegalArgumentException.
 */
package eu.soldebex.android.app.newsfeed.reject.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.newsfeed.INewsFeedPublisher
import com.soldebex.domain.newsfeed.PendingPostInfoParam
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

class RejectPendingPostViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val rejectPendingPost: BaseSingleUseCase<BaseResult, PendingPostInfoParam>,
    private val newsFeedPublisher: INewsFeedPublisher
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // True when modelClass is the view model or one of its supertypes, so a request for
        // ViewModel::class.java also gets a RejectPendingPostViewModel.
        if (modelClass.isAssignableFrom(RejectPendingPostViewModel::class.java)) {
            // The unchecked cast to T holds only because of the assignability check above.
            return RejectPendingPostViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                rejectPendingPost,
                newsFeedPublisher
            ) as T
        } else {
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
