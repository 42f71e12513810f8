/*
 * Builds NewsFeedPostHistoryViewModel for a ViewModelProvider from the dependencies this factory
 * holds: the application, the session, permission and string services, the post-history use case
 * and the user mapper. The provider calls create with the requested class. Only that one view
 * model type is produced, and every other request fails.
 */
package eu.soldebex.android.app.newsfeed.history

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostHistoryParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.entities.UserModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class PostHistoryViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadNewsFeedPostHistory: BaseSingleUseCase<List<UserModel>, LoadNewsFeedPostHistoryParams>,
    private val userViewModelMapper: ModelMapper<UserModel, UserModelView>
) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom passes when the requested class is NewsFeedPostHistoryViewModel or one
        // of its supertypes, so the unchecked cast to T holds.
        if (modelClass.isAssignableFrom(NewsFeedPostHistoryViewModel::class.java)) {
            return NewsFeedPostHistoryViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadNewsFeedPostHistory,
                userViewModelMapper
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
