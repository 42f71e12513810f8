/*
 * Lets the ViewModel framework build ReplyToActivityViewModel with the dependencies held by this
 * factory, which are forwarded unchanged and in constructor order. Any other requested class is
 * rejected with IllegalArgumentException.
 */
package eu.soldebex.android.app.activities.reply.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.activities.AddChildActivityReplyParams
import com.soldebex.domain.activities.IActivitiesStatePublisher
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The created view model has to be cast to the generic T, and that cast cannot be checked at
 * runtime, hence the suppression.
 */
@Suppress("UNCHECKED_CAST")
class ReplyToActivityViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val uploadPhoto: ObservableUseCase<UploadInfo>,
    private val uploadVideo: ObservableUseCase<UploadInfo>,
    private val UploadDocument: ObservableUseCase<UploadInfo>,
    private val addActivityReply: BaseSingleUseCase<BaseResult, AddChildActivityReplyParams>,
    private val publisher: IActivitiesStatePublisher
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return when {
            // isAssignableFrom also accepts requests for a supertype, such as ViewModel itself,
            // and answers them with a ReplyToActivityViewModel.
            modelClass.isAssignableFrom(ReplyToActivityViewModel::class.java) -> {
                ReplyToActivityViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    uploadPhoto,
                    uploadVideo,
                    UploadDocument,
                    addActivityReply,
                    publisher
                ) as T
            }
            else -> throw IllegalArgumentException("Unknown view model class")
        }
    }
}
