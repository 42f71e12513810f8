/*
 * Builds NewsFeedPostSeenByViewModel for ViewModelProvider. Each view model gets the session,
 * permission and string services, the paged seen-by loading use case and the user-to-view mapper.
 * The factory was built with these, and every view model it creates shares the same objects.
 */
package eu.soldebex.android.app.newsfeed.seenby.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostSeenByParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.UserModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class NewsFeedPostSeenByViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadNewsFeedPostSeenBy: BaseSingleUseCase<PagedList<UserModel>, LoadNewsFeedPostSeenByParams>,
    private val userViewModelMapper: ModelMapper<UserModel, UserModelView>
) :
        ViewModelProvider.Factory {

    /**
     * Accepts any requested class that NewsFeedPostSeenByViewModel can be assigned to, so asking
     * for one of its supertypes also returns this view model. The cast to T is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        return if (modelClass.isAssignableFrom(NewsFeedPostSeenByViewModel::class.java)) {
            NewsFeedPostSeenByViewModel(
                application = application,
                sessionManager = sessionManager,
                permissionsManager = permissionsManager,
                stringProvider = stringProvider,
                loadNewsFeedPostSeenBy = loadNewsFeedPostSeenBy,
                userViewModelMapper = userViewModelMapper
            ) as T
        } else {
            // Any other requested class fails at once instead of returning a view model of the
            // wrong type.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
