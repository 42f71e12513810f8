/*
 * Builds CreateChildActivityViewModel instances for a ViewModelProvider by passing through the
 * dependencies captured in its constructor. These are the photo, video and document upload use
 * cases and the child-activity creation use case. Any other requested ViewModel class is rejected.
 */
package eu.soldebex.android.app.activities.create.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.activities.CreateChildActivityParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.core.domain.presentation.language.IStringProvider

class CreateChildActivityViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val uploadPhoto: ObservableUseCase<UploadInfo>,
        private val uploadVideo: ObservableUseCase<UploadInfo>,
        private val uploadDocument: ObservableUseCase<UploadInfo>,
        private val createChildActivity: BaseSingleUseCase<BaseResult, CreateChildActivityParams>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Accepts the requested class when CreateChildActivityViewModel is assignable to it, so
        // the exact class or one of its supertypes both pass.
        if (modelClass.isAssignableFrom(CreateChildActivityViewModel::class.java)) {
            // Arguments are passed in constructor order, and the three upload use cases share one
            // type, so swapping any two of them still compiles.
            return CreateChildActivityViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    uploadPhoto,
                    uploadVideo,
                    uploadDocument,
                    createChildActivity
            ) as T
        }

        // Rejects any other ViewModel class so the unchecked cast never runs on an unrelated type.
        throw IllegalArgumentException("Unknown view model class")
    }
}
