/*
 * Builds DeleteEventViewModel from five injected dependencies and passes each one unchanged to its
 * constructor. Requests for a class that DeleteEventViewModel cannot be assigned to are rejected
 * with an IllegalArgumentException.
 */
package eu.soldebex.android.app.events.delete.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.events.revamped.DeleteEventParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class DeleteEventViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val deleteEventUseCase: BaseSingleUseCase<BaseResult, DeleteEventParams>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Passes for DeleteEventViewModel or any supertype of it, such as ViewModel itself, so the
        // unchecked cast to T below holds in both cases.
        if (modelClass.isAssignableFrom(DeleteEventViewModel::class.java)) {

            return DeleteEventViewModel(application, sessionManager, permissionsManager, stringProvider, deleteEventUseCase) as T
        }
        throw IllegalArgumentException("Unknown view model class")
    }
}
