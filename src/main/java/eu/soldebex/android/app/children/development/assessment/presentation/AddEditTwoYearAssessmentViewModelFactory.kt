/*
 * Builds AddEditTwoYearAssessmentViewModel for ViewModelProvider from dependencies stored at
 * construction. It follows the same pattern as the general assessment factory, but it also carries
 * a COEL program loader and has no EYO links observer or category mapper. Its update use case
 * yields a String rather than AddPostResult. create builds the view model only when the requested
 * class fits and throws otherwise.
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
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.COELProgram
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.DraftCountsBaseModel
import com.soldebex.domain.entities.EYOProgram
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.newsfeed.params.LoadDraftParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.core.domain.presentation.language.IStringProvider

class AddEditTwoYearAssessmentViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadChildDetails: BaseSingleUseCase<ChildModel, LoadChildDetailsParams>,
    private val uploadPhoto: ObservableUseCase<UploadInfo>,private val uploadVideo: ObservableUseCase<UploadInfo>,
    private val uploadDocument: ObservableUseCase<UploadInfo>,
    private val loadEYOProgram: SingleUseCase<EYOProgram>,
    private val postPublishedAssessment: SingleUseCase<String>,
    private val postPendingAssessment: SingleUseCase<AddPostResult>,
    private val dateFormatter: DateFormatter,
    private val updateAssessment: SingleUseCase<String>,
    private val childDevelopmentStatusPublisher: IChildDevelopmentStatusPublisher,
    private val observationMediaMapper: ModelMapper<MediaModel, Attachment>,
    private val loadCOELProgram: SingleUseCase<COELProgram>,
    private val loadInstitutionDraftCounts: BaseSingleUseCase<DraftCountsBaseModel, LoadDraftParams>,
    private val newsFeedObservable: INewsFeedObservable,
) : ViewModelProvider.Factory {
    /**
     * Each call returns a new view model built from the same stored dependencies, since the
     * factory keeps no other state.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // True for AddEditTwoYearAssessmentViewModel itself or any of its supertypes, such as
        // ViewModel.
        if (modelClass.isAssignableFrom(AddEditTwoYearAssessmentViewModel::class.java)) {
            // The unchecked cast relies on the check above, because erasure hides T at runtime.
            // The positional arguments must match the view model's constructor order, in which
            // dateFormatter comes before updateAssessment and postPendingAssessment comes before
            // postPublishedAssessment.
            @Suppress("UNCHECKED_CAST")
            return AddEditTwoYearAssessmentViewModel(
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
                dateFormatter,
				updateAssessment,
                childDevelopmentStatusPublisher,
				observationMediaMapper,
                loadCOELProgram,
                loadInstitutionDraftCounts,
                newsFeedObservable,
            ) as T
        }

        // Reached for every other class, including any ViewModel subclass that is not this view
        // model or one of its supertypes.
        throw IllegalArgumentException("Unknown view model class")
    }
}
