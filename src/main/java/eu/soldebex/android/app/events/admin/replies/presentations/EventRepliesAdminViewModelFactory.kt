/*
 * Supplies the ViewModel provider with an EventRepliesAdminViewModel built from the session,
 * permission, string, use-case and mapper dependencies this factory holds. The provider calls
 * create with the requested class, and any class not covered by the check is refused.
 */
package eu.soldebex.android.app.events.admin.replies.presentations

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EventClassReply
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.entities.EventClassReplyView

import eu.soldebex.core.domain.presentation.language.IStringProvider

class EventRepliesAdminViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadEventAdminRepliesUseCase: BaseSingleUseCase<List<EventClassReply>>,
    private val eventClassReplyModelMapper: ModelMapper<EventClassReply, EventClassReplyView>
) : ViewModelProvider.Factory {

    /**
     * isAssignableFrom accepts EventRepliesAdminViewModel itself or any supertype of it, such as
     * ViewModel. The cast to T rests on that check.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(EventRepliesAdminViewModel::class.java)) {
            return EventRepliesAdminViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadEventAdminRepliesUseCase,
                eventClassReplyModelMapper
            ) as T
        }

        throw IllegalArgumentException("Unknown model class")
    }
}
