/*
 * Builds NewsFeedPostLikesViewModel for a ViewModelProvider from the dependencies this factory
 * holds. These include the use case that loads a post's likes as a PagedList of UserModel and the
 * mapper to UserModelView. create is the only entry point: it yields that single view model type
 * and rejects any other.
 */
package eu.soldebex.android.app.newsfeed.likes.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostLikesParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.entities.UserModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ViewLikesOnaPostViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadNewsFeedPostLikes: BaseSingleUseCase<PagedList<UserModel>, LoadNewsFeedPostLikesParams>,
    private val userViewModelMapper: ModelMapper<UserModel, UserModelView>
) :
    ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The check is true for NewsFeedPostLikesViewModel itself or any supertype of it, which
        // keeps the unchecked cast to T valid.
        if (modelClass.isAssignableFrom(NewsFeedPostLikesViewModel::class.java)) {
            return NewsFeedPostLikesViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadNewsFeedPostLikes,
                userViewModelMapper
            ) as T
        }
        // Any other requested class, such as a different view model, ends here with an exception.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
