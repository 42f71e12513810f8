/*
 * Backs a create-group form. selectPhoto uploads the chosen image at once and keeps the returned
 * file name. createGroup checks the name and submits it, sending that file name as the avatar.
 * isPhotoUploading ties the two together: while an upload runs, createGroup refuses to submit.
 * Results reach the UI through LiveData (success, progress, spinner) and PublishSubjects (upload
 * success, per-field errors). Factory builds the instance for ViewModelProvider, passing the
 * attachment upload use cases to the parent and keeping uploadPhotoUseCase for the avatar.
 */
package eu.soldebex.android.app.group.create.presentation

import android.app.Application
import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.groups.CreateGroupParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class CreateGroupViewModel(application: Application,
                           sessionManager: ISessionManager,
                           permissionsManager: IPermissionsManager,
                           stringProvider: IStringProvider,
                           private val createGroup: BaseSingleUseCase<String, CreateGroupParams>,
                           private val uploadPhotoUseCase: ObservableUseCase<UploadInfo>,
                           uploadPhoto: ObservableUseCase<UploadInfo>,
                           uploadVideo: ObservableUseCase<UploadInfo>,
                           uploadDocument: ObservableUseCase<UploadInfo>)
    : AddAttachmentsBaseViewModel(application,
        sessionManager,
        permissionsManager,
        stringProvider,
        uploadPhoto,
        uploadVideo,
        uploadDocument) {

    val successObservable: MutableLiveData<String> = MutableLiveData()
    val fileUploadObservable: MutableLiveData<Int> = MutableLiveData()
    val fileUploadLoadingVisibleObservable: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * PublishSubjects keep nothing: an event emitted while no one is subscribed is lost, unlike
     * the LiveData fields above.
     */
    val fileUploadSuccessObservable: PublishSubject<String> = PublishSubject.create()
    val validationErrorObservable: PublishSubject<Pair<InputField, String>> = PublishSubject.create()

    var photoUri: Uri? = null
    val photo: Uri?
        get() = photoUri
    /**
     * Set by the caller. createGroup sends avatar only while this is true, and a failed upload
     * resets it to false.
     */
    var photoSelected = false

    /**
     * The uploaded file name, sent as the group's avatar.
     */
    private var avatar = ""
    /**
     * True from the start of selectPhoto until that upload succeeds or fails. While it is true,
     * createGroup reports an IMAGE error instead of submitting.
     */
    private var isPhotoUploading = false
    private var uploadDisposable: Disposable? = null

    override fun start(args: Map<String, Any>) {
        // Nothing to load before the user fills in the form.
    }

    fun selectPhoto(photo: Uri?) {
        photo ?: return
        // Cancels an earlier upload still in flight, so only the latest photo can set avatar.
        uploadDisposable?.dispose()
        isPhotoUploading = true
        fileUploadLoadingVisibleObservable.postValue(true)
        val attachment = buildAttachment(photo, getFileType(photo))
        // Progress items arrive until one with isSuccess. For example, items with progress 30 and
        // 70 and then a success item post 30 and 70 to fileUploadObservable, then hide the
        // spinner, store the file name and emit it.
        uploadDisposable = uploadPhotoUseCase.getObservable(Params("type" to "user", "file" to attachment))
                .subscribeObservable(
                        onNext = {
                            if (it.isSuccess) {
                                isPhotoUploading = false
                                avatar = it.fileName
                                fileUploadLoadingVisibleObservable.postValue(false)
                                fileUploadSuccessObservable.onNext(it.fileName)
                            } else {
                                fileUploadObservable.postValue(it.progress)
                            }
                        },
                        onError = {
                            isPhotoUploading = false
                            photoSelected = false
                            fileUploadLoadingVisibleObservable.postValue(false)
                            validationErrorObservable.onNext(InputField.IMAGE to getErrorMessage(it))
                        }
                )
    }

    fun createGroup(groupName: String) {
        // Trimming makes "   " count as empty, and "  Blue " is submitted as "Blue".
        val name = groupName.trim()
        // The name is checked first, so an empty name is reported even while a photo is still
        // uploading.
        when {
            name.isEmpty() -> validationErrorObservable.onNext(
                    InputField.GROUP_NAME to getString(R.string.required_message))
            isPhotoUploading -> validationErrorObservable.onNext(
                    InputField.IMAGE to getString(R.string.group_image_uploading))
            else -> {
                setLoadingVisible(true)
                // Sends an empty avatar unless a photo is marked selected. The loading indicator
                // is hidden on both success and error.
                createGroup.getSingle(CreateGroupParams(name, if (photoSelected) avatar else ""))
                        .subscribeSingle(
                                onSuccess = {
                                    setLoadingVisible(false)
                                    successObservable.postValue(it)
                                },
                                onError = {
                                    setLoadingVisible(false)
                                    notifyError(getErrorMessage(it), 0)
                                }
                        )
            }
        }
    }

    /**
     * Tells the form which field a validation message belongs to.
     */
    enum class InputField {
        GROUP_NAME,
        IMAGE
    }

    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val createGroup: BaseSingleUseCase<String, CreateGroupParams>,
                  private val uploadPhotoUseCase: ObservableUseCase<UploadInfo>,
                  private val uploadPhoto: ObservableUseCase<UploadInfo>,
                  private val uploadVideo: ObservableUseCase<UploadInfo>,
                  private val uploadDocument: ObservableUseCase<UploadInfo>)
        : ViewModelProvider.Factory {

        /**
         * isAssignableFrom accepts CreateGroupViewModel or any of its supertypes, which is why the
         * unchecked cast below holds. Any other class throws.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(CreateGroupViewModel::class.java))
                throw IllegalArgumentException("Unknown view model class")
            @Suppress("UNCHECKED_CAST")
            return CreateGroupViewModel(application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    createGroup,
                    uploadPhotoUseCase,
                    uploadPhoto,
                    uploadVideo,
                    uploadDocument) as T
        }
    }
}
