/*
 * Creates ReviewObservationCommentsViewMode for ViewModelProvider, handing it the application,
 * session, permission and string services and three use cases that return a comment list, a single
 * comment and a BaseResult. The same injected instances go to every view model it creates. Any
 * class that fails the type check is rejected with an exception.
 */
package eu.soldebex.android.app.children.observation.comments

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ObservationCommentModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

@Suppress("UNCHECKED_CAST")
class ReviewCommentsViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val getCommentsUseCase: SingleUseCase<List<ObservationCommentModel>>,
    private val addCommentUseCase: SingleUseCase<ObservationCommentModel>,
    private val deleteObservationComment: SingleUseCase<BaseResult>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {

        // isAssignableFrom passes for ReviewObservationCommentsViewMode itself or any of its
        // supertypes, and the unchecked cast to T relies on that check.
        if (modelClass.isAssignableFrom(ReviewObservationCommentsViewMode::class.java)
        ) {
            return ReviewObservationCommentsViewMode(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                getCommentsUseCase,
                addCommentUseCase,
                deleteObservationComment
            ) as T
        }

        // Reached for any class that fails the check, such as an unrelated view model.
        throw IllegalArgumentException("Unknown view model class")
    }
}
