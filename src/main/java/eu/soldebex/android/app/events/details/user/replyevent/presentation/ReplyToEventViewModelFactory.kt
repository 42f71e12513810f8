/*
 * Builds ReplyToEventViewModel for a ViewModelProvider, handing each one the same seven
 * dependencies this factory was built with.
 */
package eu.soldebex.android.app.events.details.user.replyevent.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.UserReplyModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.UserReplyViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ReplyToEventViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val replyOnEvent: BaseSingleUseCase<BaseResult>,
    private val editReplyOnEvent: BaseSingleUseCase<BaseResult>,
    private val userReplyModelMapper: ModelMapper<UserReplyModel, UserReplyViewModel>
) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts ReplyToEventViewModel and any supertype of it, and the
        // unchecked cast to T relies on that check.
        if (modelClass.isAssignableFrom(ReplyToEventViewModel::class.java)) {
            return ReplyToEventViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                replyOnEvent,
                editReplyOnEvent,
                userReplyModelMapper
            ) as T
        }
        // Every other class requested from this factory ends here.
        throw IllegalArgumentException("Unknown view model class")
    }
}
