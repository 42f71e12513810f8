/*
 * Builds the add/edit observation view model for ViewModelProvider. It holds every collaborator
 * that view model needs: session and permissions, upload use cases, category and request mappers,
 * link-state observers, draft counts and settings checks. It hands them to the view model's
 * constructor in one fixed order. Besides these references it keeps no state, so every view model
 * it creates receives the same shared instances. Any other requested class is rejected with an
 * exception.
 */
package eu.soldebex.android.app.children.observation.add

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.children.development.programs.ICOELLinksStateObserver
import com.soldebex.domain.children.development.programs.IEYOLinksStateObserver
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AddHDLHPublishedObservationRequest
import com.soldebex.domain.entities.AddPendingObservationRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.AddPublishedObservationRequest
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.DraftCountsBaseModel
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.ObservationDetailsModel
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.newsfeed.params.LoadDraftParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.android.app.children.observation.entities.AddObservationRequestModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Several parameters share a type, so the compiler cannot catch them being swapped: there are
 * three ObservableUseCase<UploadInfo> uploaders and four SingleUseCase use cases. Their order here
 * and in the constructor call below must line up with the view model's constructor.
 */
class AddEditObservationViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val uploadPhoto: ObservableUseCase<UploadInfo>,
        private val uploadVideo: ObservableUseCase<UploadInfo>,
        private val uploadDocument: ObservableUseCase<UploadInfo>,
        private val eyoCategoriesMapper: ModelMapper<EYOCategory, ObservationCategoryModelView>,
        private val coelCategoriesMapper: ModelMapper<COELCategory, ObservationCategoryModelView>,
        private val addPendingObservationUseCase: SingleUseCase<AddPostResult>,
        private val addPublishedObservationUseCase: SingleUseCase<AddPostResult>,
        private val getObservationDetails: SingleUseCase<ObservationDetailsModel>,
        private val updateObservationDetails: SingleUseCase<AddPostResult>,
        private val addPendingObservationMapper: ModelMapper<AddObservationRequestModelView, AddPendingObservationRequest>,
        private val addPublishedObservationMapper: ModelMapper<AddObservationRequestModelView, AddPublishedObservationRequest>,
        private val addHDLHPublishedObservationMapper: ModelMapper<AddObservationRequestModelView, AddHDLHPublishedObservationRequest>,
        private val observationMediaMapper: ModelMapper<MediaModel, Attachment>,
        private val dateFormatter: DateFormatter,
        private val eyoLinksStateObserver: IEYOLinksStateObserver,
        private val coelLinksStateObserver: ICOELLinksStateObserver,
        private val childDevelopmentStatusPublisher: IChildDevelopmentStatusPublisher,
        private val loadInstitutionDraftCounts: BaseSingleUseCase<DraftCountsBaseModel, LoadDraftParams>,
        private val newsFeedObservable: INewsFeedObservable,
        private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
) : ViewModelProvider.Factory {
    // The cast to T is unchecked because T is erased at runtime. It holds only because the
    // isAssignableFrom guard ensures the built instance can stand in for modelClass.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The test passes when modelClass is AddEditObservationViewModel itself or any supertype
        // of it, so asking for ViewModel::class.java also yields this view model.
        if (modelClass.isAssignableFrom(AddEditObservationViewModel::class.java)) {
            // Arguments are positional, and each call builds a new instance. ViewModelProvider
            // normally calls create only when it has no stored instance for the key.
            return AddEditObservationViewModel(
                    application, sessionManager, permissionsManager, stringProvider, uploadPhoto, uploadVideo, uploadDocument,
                    eyoCategoriesMapper, coelCategoriesMapper, addPendingObservationUseCase, addPublishedObservationUseCase,
                    getObservationDetails, updateObservationDetails,
                    addPendingObservationMapper, addPublishedObservationMapper, addHDLHPublishedObservationMapper,
                    observationMediaMapper, dateFormatter, eyoLinksStateObserver, coelLinksStateObserver, childDevelopmentStatusPublisher, loadInstitutionDraftCounts, newsFeedObservable,
                    checkSettingsEnabled) as T
        }
        // Any class that is neither AddEditObservationViewModel nor a supertype of it, such as
        // another view model, fails here instead of being cast wrongly.
        throw IllegalArgumentException("Unknown view model class")
    }
}
