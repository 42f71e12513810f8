/*
 * Builds CreateEditEventViewModel for the ViewModel provider and holds every dependency it needs.
 * These include session, permissions and strings, and use cases for saving the event, fetching
 * server time and loading event details. There are also upload use cases for cover photos, photos,
 * videos and documents, plus a date formatter, a recipient mapper, a flow navigator, and the
 * user-integration and Zoom login-link use cases. Three use cases come from the v2 package with a
 * typed params argument. They are written with full package names because both classes are called
 * BaseSingleUseCase, and only the older one is imported.
 */
package eu.soldebex.android.app.events.create.edit.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.UserIntegrationsModel
import com.soldebex.domain.events.revamped.LoadEventDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.events.create.edit.flow.CreateEditEventFlow
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Arguments are forwarded to the view model by position, so any reordering here or in the view
 * model's constructor must be done in step. This matters most among the four
 * ObservableUseCase<UploadInfo> uploads, which the compiler cannot tell apart.
 */
class CreateEditEventViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val createEditEvent: BaseSingleUseCase<BaseResult>,
    private val callGetServerTime: BaseSingleUseCase<String>,
    private val eventsDetailsUseCase: com.soldebex.domain.base.v2.BaseSingleUseCase<EventDetails, LoadEventDetailsParams>,
    private val uploadCoverPhoto: ObservableUseCase<UploadInfo>,
    private val dateFormatter: DateFormatter,
    private val recipientsModelMapper: ModelMapper<Recipient, RecipientView>,
    private val createEditEventFlow: CreateEditEventFlow,
    private val loadUserIntegrations: com.soldebex.domain.base.v2.BaseSingleUseCase<UserIntegrationsModel, Params>,
    private val constructLogInToZoomLink: com.soldebex.domain.base.v2.BaseSingleUseCase<String, Params>,
    private val uploadPhoto: ObservableUseCase<UploadInfo>,
    private val uploadVideo: ObservableUseCase<UploadInfo>,
    private val uploadDocument: ObservableUseCase<UploadInfo>
) : ViewModelProvider.Factory {

    /**
     * Accepts CreateEditEventViewModel or any supertype of it. The suppressed unchecked cast to T
     * is sound only because of this check, and any other class gets an IllegalArgumentException.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CreateEditEventViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CreateEditEventViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                createEditEvent,
                callGetServerTime,
                eventsDetailsUseCase,
                uploadCoverPhoto,
                dateFormatter,
                recipientsModelMapper,
                createEditEventFlow,
                loadUserIntegrations,
                constructLogInToZoomLink,
                uploadPhoto,
                uploadVideo,
                uploadDocument
            ) as T
        }

        throw IllegalArgumentException("Unknown view model class")
    }
}
