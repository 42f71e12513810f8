/*
 * Runs a screen that loads one group's settings, edits them in memory, uploads a new avatar photo,
 * saves the group, or deletes it. start fetches the GroupsModel for groupId into groupSettings.
 * The change handlers mutate that same object, and saveClassData validates the name before sending
 * the whole object back through editGroupSettings. Results reach the screen through RxJava
 * PublishSubjects, which deliver only to current subscribers, and through LiveData. The photo
 * upload runs on its own subscription and tracks its state in photoSelected and isPhotoUploading.
 */
package eu.soldebex.android.app.group.edit.presentaion

import android.app.Application
import android.net.Uri
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.GroupsModel
import com.soldebex.domain.entities.SettingStatus
import com.soldebex.domain.entities.exceptions.FileExtensionNotSupportedException
import com.soldebex.domain.entities.exceptions.FileSizeTooLargeException
import com.soldebex.domain.groups.DeleteGroupParams
import com.soldebex.domain.groups.EditGroupSettingsParams
import com.soldebex.domain.groups.LoadGroupSettingsParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import kotlin.properties.Delegates

// Class edit view model
class GroupSettingsViewModel(application: Application,
                             sessionManager: ISessionManager,
                             permissionsManager: IPermissionsManager,
                             stringProvider: IStringProvider,
                             private val loadGroupSettings: BaseSingleUseCase<GroupsModel, LoadGroupSettingsParams>,
                             private val editGroupSettings: BaseSingleUseCase<String, EditGroupSettingsParams>,
                             private val uploadPhotoUseCase: ObservableUseCase<UploadInfo>,
                             private val deleteGroup: BaseSingleUseCase<String, DeleteGroupParams>,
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

    /**
     * Filled only by a successful load. Any handler that touches it before then throws
     * UninitializedPropertyAccessException. Edits change this object in place, and save sends it
     * as a whole.
     */
    lateinit var groupSettings: GroupsModel
    /**
     * Set from outside this class, and cleared by stop and by a failed upload. When it is false at
     * save time, callEditClass removes the avatar from the request.
     */
    var photoSelected = false
    /**
     * True from selectPhoto until the upload reports success or an error.
     */
    private var isPhotoUploading = false
    /**
     * Kept so cancelUpload can dispose the current upload; each uploadPhoto call replaces it.
     */
    private var uploadDisposable: Disposable? = null
    /**
     * Key for the load, edit and delete requests, so it must be assigned before start runs.
     */
    var groupId: String = ""

    /**
     * Each assignment, even of an unchanged value, posts the new value to
     * fileUploadLoadingVisibleObservable. This keeps the upload spinner in step with this flag.
     */
    private var uploadPhotoLoadingVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        fileUploadLoadingVisibleObservable.postValue(newValue)
    }

    /**
     * PublishSubjects hold no value, so anything emitted before the screen subscribes is lost.
     */
    val classSettingsLoadedObservable = PublishSubject.create<GroupsModel>()
    val showStatuesHeader = PublishSubject.create<Boolean>()
    val updateStaffRatio = PublishSubject.create<Int>()
    val onEditClassSuccess = PublishSubject.create<String>()
    val updateClassName = PublishSubject.create<String>()
    val showDeleteConfirm = PublishSubject.create<String>()
    val deleteSuccesObservable = PublishSubject.create<String>()

    /**
     * postValue may be called from any thread, but several quick posts can reach observers as only
     * the last value.
     */
    val validationErrorObservable: MutableLiveData<Pair<InputField, String>> = MutableLiveData()
    /**
     * Receives upload progress from each non-final upload event.
     */
    val fileUploadObservable: MutableLiveData<Int> = MutableLiveData()
    val fileUploadLoadingVisibleObservable: MutableLiveData<Boolean> = MutableLiveData()
    val fileUploadSuccessObservable: MutableLiveData<String> = MutableLiveData()
    var photo: Uri? = null

    //*****************************************************************
    // Bootstrap
    //*****************************************************************

    override fun start(args: Map<String, Any>) {
        logDebug("start : photoSelected -> $photoSelected")
        // The args map is ignored; the load depends only on groupId.
        loadClassSettingsModel()
    }

    override fun stop() {
        super.stop()
        logDebug("stop")
        // After a stop, a save clears the avatar unless a new photo is marked as selected first.
        photoSelected = false
    }

    override fun onCleared() {
        super.onCleared()
        logDebug("onCleared")
    }

    //*****************************************************************
    // Validation
    //*****************************************************************

    private fun validateClassData(onSuccess: () -> Unit) {
        // isNullOrEmpty lets a whitespace-only name such as " " through. Only a null or
        // zero-length name posts the required-field error.
        if (groupSettings.name.isNullOrEmpty()) {
            validationErrorObservable.postValue(InputField.CLASS_NAME to getString(R.string.required_message))
        } else {
            onSuccess()
        }
    }

    //*****************************************************************
    // Class  details
    //*****************************************************************

    private fun loadClassSettingsModel() {
        setLoadingVisible(true)
        // Both the success and error paths turn the loading indicator off, so it never stays on
        // after the request ends.
        loadGroupSettings.getSingle(LoadGroupSettingsParams(groupId))
                .subscribeSingle(
                        onSuccess = {
                            groupSettings = it
                            classSettingsLoaded()
                            setLoadingVisible(false)
                        },
                        onError = {
                            logError("Error loading class details", it)
                            setLoadingVisible(false)
                            notifyError(getErrorMessage(it), 0)
                        }
                )
    }

    private fun classSettingsLoaded() {
        // Emits the freshly loaded model. The statuses header is only ever told to hide, and only
        // when the list is empty.
        classSettingsLoadedObservable.onNext(groupSettings)

        if (groupSettings.settings.statuses.isEmpty()) {
            showStatuesHeader.onNext(false)
        }
    }

    //*****************************************************************
    // Data requests
    //*****************************************************************

    fun onClassNameChanged(className: String) {
        groupSettings.name = className
    }

    fun onClassDescChanged(classDesc: String) {
        groupSettings.description = classDesc
    }

    fun onStaffRatioChanged(staffRatio: String) {
        // Text that is not a number, such as "abc" or "", stores 0. This path has no upper cap, so
        // "150" stores 150, unlike the 0 to 99 range kept by the step buttons.
        groupSettings.staffRatio = staffRatio.toIntOrNull() ?: 0
    }

    fun addOnStaffRatio() {
        // At 99 the value stays 99, but it is still emitted so the field resyncs with the model.
        if (groupSettings.staffRatio < 99) {
            groupSettings.staffRatio += 1
        }
        updateStaffRatio.onNext(groupSettings.staffRatio)
    }

    fun subOnStaffRatio() {
        // At 0 the value stays 0; the emit below restores the displayed text either way.
        if (groupSettings.staffRatio > 0) {
            groupSettings.staffRatio -= 1
        }
        updateStaffRatio.onNext(groupSettings.staffRatio)
    }

    fun statusItemChanged(statusItem: SettingStatus, itemPos: Int, isChecked: Boolean) {
        // Only itemPos selects the status; a position outside the statuses list throws.
        groupSettings.settings.statuses[itemPos].value = isChecked
    }

    fun saveClassData() {
        // Saving always passes through validation, so an empty name never reaches the edit
        // request.
        validateClassData { callEditClass() }
    }

    fun onClassAvatarChanged(avatar: String) {
        groupSettings.avatar = avatar
    }
    

    private fun callEditClass() {
        if (!photoSelected) {
            // For example, onClassAvatarChanged("a") followed by a save with photoSelected false
            // sends avatar null.
            groupSettings.avatar = null
        }
        setLoadingVisible(true)
        // On success, the current name is emitted before the returned string, so listeners see the
        // new name first.
        editGroupSettings.getSingle(EditGroupSettingsParams(groupId, groupSettings))
                .subscribeSingle(
                        onSuccess = {
                            setLoadingVisible(false)
                            updateClassName.onNext(groupSettings.name)
                            onEditClassSuccess.onNext(it)
                        },
                        onError = {
                            setLoadingVisible(false)
                            notifyError(getErrorMessage(it), 0)
                        }
                )
    }

    fun setPhotoUri(uri: Uri?) {
        photo = uri
    }

    //****************************************************************************
// File upload - photo
//****************************************************************************
    fun selectPhoto(photo: Uri?, isCaptured: Boolean) {
        // A null uri does nothing and leaves every flag unchanged.
        photo?.let {
            uploadPhotoLoadingVisible = true
            isPhotoUploading = true
            // buildAttachment also receives isCaptured, and the flag is set again on the result
            // before the upload starts.
            buildAttachment(it, getFileType(it), isCaptured).apply {
                this.isCaptured = isCaptured
                uploadPhoto(this) {
                    isPhotoUploading = false
                    // Posts the file name returned by the upload; the screen is expected to pass
                    // it back through onClassAvatarChanged.
                    fileUploadSuccessObservable.postValue(it)
                    logDebug("Photo upload success $it")
                }
            }
        }
    }

    private fun uploadPhoto(photo: Attachment, onSuccess: (String) -> Unit) {
        // Each upload event is either final success or a progress update.
        uploadDisposable = uploadPhotoUseCase.getObservable(Params("type" to "user", "file" to photo))
                .subscribeObservable(
                        onNext = {
                            if (it.isSuccess) {
                                // The final success event hides the spinner before handing over
                                // the stored file name.
                                uploadPhotoLoadingVisible = false
                                onSuccess(it.fileName)
                            } else {
                                // Non-final events carry the progress value the screen shows.
                                fileUploadObservable.postValue(it.progress)
                            }
                        },
                        onError = {
                            Log.e("UploadError", "${it.message}")
                            uploadPhotoLoadingVisible = false
                            isPhotoUploading = false
                            photoSelected = false
                            if (it is FileSizeTooLargeException) {
                                // Any error hides the spinner and clears both photo flags, so the
                                // next save also drops the avatar. The message comes from
                                // getErrorMessage for every error type.
                                notifyErrorObserver(getErrorMessage(it), 0)
                            } else if (it is FileExtensionNotSupportedException) {
                                notifyErrorObserver(getErrorMessage(it), 0)
                            } else {
                                notifyErrorObserver(getErrorMessage(it), 0)
                            }
                        }
                )
    }

    fun cancelUpload() {
        // Does nothing when no upload has been started. Otherwise it stops further onNext and
        // onError callbacks for the current upload.
        uploadDisposable?.dispose()
    }


    //****************************************************************************
    // Delete Class
    //****************************************************************************
    fun deleteGroupClicked() {
        // Only asks the screen to confirm, passing the label of the item to delete; the request
        // itself starts in deleteGroup.
        showDeleteConfirm.onNext(getString(R.string.group))
    }

    fun deleteGroup() {
        setLoadingVisible(true)
        // Deletes by groupId and emits the returned string once the request succeeds.
        deleteGroup.getSingle(DeleteGroupParams(groupId))
                .subscribeSingle(
                        onSuccess = {
                            setLoadingVisible(false)
                            deleteSuccesObservable.onNext(it)
                        },
                        onError = {
                            setLoadingVisible(false)
                            notifyError(getErrorMessage(it), 0)
                        }
                )
    }

    //*****************************************************************
    // Input fields enum
    //*****************************************************************

    enum class InputField {
        /**
         * Paired with a message in validationErrorObservable so the screen knows which input shows
         * the error.
         */
        CLASS_NAME,
        DELETE_CLASS_ERROR
    }

    /**
     * Holds every dependency and passes them to the view model in constructor order, including
     * both photo upload use cases.
     */
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadGroupSettings: BaseSingleUseCase<GroupsModel, LoadGroupSettingsParams>,
                  private val editGroupSettings: BaseSingleUseCase<String, EditGroupSettingsParams>,
                  private val uploadPhotoUseCase: ObservableUseCase<UploadInfo>,
                  private val deleteGroup: BaseSingleUseCase<String, DeleteGroupParams>,
                  private val uploadPhoto: ObservableUseCase<UploadInfo>,
                  private val uploadVideo: ObservableUseCase<UploadInfo>,
                  private val uploadDocument: ObservableUseCase<UploadInfo>)
        : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Rejects any requested class that GroupSettingsViewModel cannot be assigned to.
            if (!modelClass.isAssignableFrom(GroupSettingsViewModel::class.java))
                throw IllegalArgumentException("Unknown view model class")
            // The unchecked cast holds because the check above ensures T is GroupSettingsViewModel
            // or one of its supertypes.
            @Suppress("UNCHECKED_CAST")
            return GroupSettingsViewModel(application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadGroupSettings,
                    editGroupSettings,
                    uploadPhotoUseCase,
                    deleteGroup,
                    uploadPhoto,
                    uploadVideo,
                    uploadDocument) as T
        }
    }
}
