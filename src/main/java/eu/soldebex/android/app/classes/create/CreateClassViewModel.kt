/*
 * Keeps the uploaded photo's file name in avatar and sends it with the trimmed class name when
 * createClass runs. uploadPhoto and createClass are independent calls. A class created before an
 * upload succeeds goes out with whatever avatar holds then, empty at first. uploadDisposable
 * tracks the one running upload; it is disposed when a new upload starts and in onCleared.
 */
package eu.soldebex.android.app.classes.create

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.CreateClassParams
import com.soldebex.domain.classes.IInstitutionOverViewPublisher
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.Disposable

/**
 * Creates a class of the current institution from a name and an optional photo; the photo is
 * uploaded first and the class gets the uploaded file as its avatar.
 */
class CreateClassViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val createClassUseCase: BaseSingleUseCase<BaseResult, CreateClassParams>,
    private val uploadPhotoUseCase: ObservableUseCase<UploadInfo>,
    private val institutionOverViewPublisher: IInstitutionOverViewPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Carries the server message after a class is created; the fragment closes on any value.
     */
    val classCreatedLiveData = MutableLiveData<String>()
    /**
     * Receives progress values only from upload events that are not yet a success.
     */
    val photoUploadProgressLiveData = MutableLiveData<Int>()

    /**
     * Empty until an upload succeeds; each later successful upload replaces it.
     */
    private var avatar = ""
    private var uploadDisposable: Disposable? = null

    override fun start(args: Map<String, Any>) {
    }

    fun uploadPhoto(photo: Attachment) {
        // Disposes any earlier upload so a stale one cannot overwrite avatar afterwards.
        uploadDisposable?.dispose()
        // The upload params are type "user" and the attachment as file.
        uploadDisposable = subscribeObservable(uploadPhotoUseCase.getObservable(Params("type" to "user", "file" to photo)),
            onNext = { info ->
                if (info.isSuccess) avatar = info.fileName else photoUploadProgressLiveData.postValue(info.progress)
            },
            onError = { notifyErrorObserver(getErrorMessage(it), 0) })
    }

    fun createClass(className: String) {
        // Blank names such as "   " fail locally with a validation error and make no server call.
        if (className.isBlank()) {
            notifyValidationErrorsObservers(listOf(ValidationError(INPUT_CLASS_NAME, getString(R.string.required_message))))
            return
        }
        setLoadingVisible(true)
        // The name is trimmed, so "  Red  " is sent as "Red"; on success the overview publisher is
        // notified before the message is posted.
        subscribeSingle(createClassUseCase.getSingle(CreateClassParams(className.trim(), avatar)),
            onSuccess = {
                setLoadingVisible(false)
                institutionOverViewPublisher.notifyNewClassAdded()
                classCreatedLiveData.postValue(it.message)
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            })
    }

    override fun onCleared() {
        // Disposes any upload still running when the view model is cleared.
        uploadDisposable?.dispose()
        super.onCleared()
    }

    companion object {
        /**
         * Field name shared with CreateClassFragment.onValidationErrors to match errors to the
         * name input.
         */
        const val INPUT_CLASS_NAME = "class_name"
    }
}
