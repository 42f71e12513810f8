/*
 * Builds AddEditAssessmentViewModel for the lifecycle ViewModelProvider. The constructor only
 * stores the use cases, mappers, observers and services. When the requested class fits, create
 * passes them all into the view model's constructor, and otherwise it throws, so no view model
 * exists until a provider asks for one.
 */
package eu.soldebex.android.app.children.development.assessment.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.details.LoadChildDetailsParams
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.children.development.programs.IEYOLinksStateObserver
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.DraftCountsBaseModel
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOProgram
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.newsfeed.params.LoadDraftParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Each field goes straight to the view model and the factory keeps no other state, so one instance
 * can serve repeated create calls, each building a new view model.
 */
class AddEditAssessmentViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadChildDetails: BaseSingleUseCase<ChildModel, LoadChildDetailsParams>,
    private val uploadPhoto: ObservableUseCase<UploadInfo>,
    private val uploadVideo: ObservableUseCase<UploadInfo>,
    private val uploadDocument: ObservableUseCase<UploadInfo>,
    private val loadEYOProgram: SingleUseCase<EYOProgram>,
    private val postPublishedAssessment: SingleUseCase<String>,
    private val postPendingAssessment: SingleUseCase<AddPostResult>,
    private val updateAssessment: SingleUseCase<AddPostResult>,
    private val dateFormatter: DateFormatter,
    private val childDevelopmentStatusPublisher: IChildDevelopmentStatusPublisher,
    private val eyoLinksStateObserver: IEYOLinksStateObserver,
    private val eyoCategoriesMapper: ModelMapper<EYOCategory, ObservationCategoryModelView>,
    private val observationMediaMapper: ModelMapper<MediaModel, Attachment>,
    private val loadInstitutionDraftCounts: BaseSingleUseCase<DraftCountsBaseModel, LoadDraftParams>,
    private val newsFeedObservable: INewsFeedObservable,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is AddEditAssessmentViewModel or one of its
        // supertypes, such as ViewModel itself, so a request for the base class also gets this
        // view model.
        if (modelClass.isAssignableFrom(AddEditAssessmentViewModel::class.java)) {
            // The cast to T is not checked at runtime because of type erasure; the check above is
            // what ties the new object to the requested class. Arguments are positional, so their
            // order must follow the view model's constructor, which here takes
            // postPendingAssessment before postPublishedAssessment.
            @Suppress("UNCHECKED_CAST")
            return AddEditAssessmentViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadChildDetails,
                uploadPhoto,
                uploadVideo,
                uploadDocument,
                loadEYOProgram,
                postPendingAssessment,
                postPublishedAssessment,
				updateAssessment,
                dateFormatter,
                childDevelopmentStatusPublisher,
                eyoLinksStateObserver,
                eyoCategoriesMapper,
                observationMediaMapper,
                loadInstitutionDraftCounts,
                newsFeedObservable,
            ) as T
        }

        // Any class that is neither AddEditAssessmentViewModel nor a supertype of it ends here,
        // and the message does not name that class.
        throw IllegalArgumentException("Unknown view model class")
    }
}
