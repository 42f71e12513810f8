/*
 * Supplies the lifecycle ViewModelProvider with NormalObservationReviewViewModel instances. It
 * injects the photo, video and document upload use cases, the category, request and media mappers,
 * the update use case, the date formatter and the EYO and COEL link state observers. Each create
 * call builds a fresh view model from the same held dependencies, so any state those shared
 * objects keep is seen by every view model this factory makes. A request for any other class is
 * rejected.
 */
package eu.soldebex.android.app.children.observation.review.header

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.children.development.programs.ICOELLinksStateObserver
import com.soldebex.domain.children.development.programs.IEYOLinksStateObserver
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.AddPublishedObservationRequest
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.android.app.children.observation.entities.AddObservationRequestModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The three upload use cases share the type ObservableUseCase<UploadInfo>, and the two category
 * mappers share ObservationCategoryModelView as their target. Passing them in the wrong order at
 * construction therefore compiles but wires the wrong uploader or mapper.
 */
class NormalObservationReviewViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val uploadPhoto: ObservableUseCase<UploadInfo>,
    private val uploadVideo: ObservableUseCase<UploadInfo>,
    private val uploadDocument: ObservableUseCase<UploadInfo>,
    private val eyoCategoriesMapper: ModelMapper<EYOCategory, ObservationCategoryModelView>,
    private val coelCategoriesMapper: ModelMapper<COELCategory, ObservationCategoryModelView>,
    private val updateObservationDetails: SingleUseCase<AddPostResult>,
    private val addPublishedObservationMapper: ModelMapper<AddObservationRequestModelView, AddPublishedObservationRequest>,
    private val observationMediaMapper: ModelMapper<MediaModel, Attachment>,
    private val dateFormatter: DateFormatter,
    private val eyoLinksStateObserver: IEYOLinksStateObserver,
    private val coelLinksStateObserver: ICOELLinksStateObserver
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The check accepts NormalObservationReviewViewModel or any type it can be assigned to,
        // such as ViewModel, and any unrelated class throws IllegalArgumentException.
        if (!modelClass.isAssignableFrom(NormalObservationReviewViewModel::class.java))
            throw IllegalArgumentException("Unknown view model class")
        // The cast to T is unchecked and relies on the check above. The fifteen arguments are
        // positional, and swapping same-typed ones such as uploadPhoto and uploadVideo would still
        // compile.
        return NormalObservationReviewViewModel(
            application, sessionManager, permissionsManager, stringProvider,
            uploadPhoto, uploadVideo, uploadDocument, eyoCategoriesMapper,
            coelCategoriesMapper, updateObservationDetails, addPublishedObservationMapper,
            observationMediaMapper, dateFormatter, eyoLinksStateObserver, coelLinksStateObserver
        ) as T
    }
}
