/*
 * Backs a screen that edits one class's settings. It loads a ClassModel for classId, keeps it in
 * memory, and lets the view's setter methods change it in place. Saving checks the name, then
 * sends the whole model to the edit use case. Avatar photos are uploaded through a separate use
 * case that reports progress and results in LiveData. Deleting first checks that no children or
 * staff are assigned, asks the view to confirm, then calls the delete use case and navigates away.
 * classId must be set before start(), and the editing methods read the lateinit classSettings, so
 * calling them before the load succeeds throws.
 */
package eu.soldebex.android.app.classessettings.presentation

import android.app.Application
import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.classes.IClassesPublisher
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.SettingStatus
import com.soldebex.domain.entities.exceptions.FileExtensionNotSupportedException
import com.soldebex.domain.entities.exceptions.FileSizeTooLargeException
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.classessettings.flow.EditClassesFlow
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

import kotlin.properties.Delegates

/**
 * uploadPhotoUseCase is used here only for the avatar upload; uploadPhoto, uploadVideo and
 * uploadDocument go to the attachments base class.
 */
class ClassesSettingsViewModel(application: Application,
                               sessionManager: ISessionManager,
                               permissionsManager: IPermissionsManager,
                               stringProvider: IStringProvider,
                               private val loadClassSettings: SingleUseCase<ClassModel>,
                               private val editClassSettings: SingleUseCase<String>,
                               private val deleteClassUseCase: SingleUseCase<String>,
                               private val uploadPhotoUseCase: ObservableUseCase<UploadInfo>,
                               private val flow: EditClassesFlow,
                               private val classPublisher: IClassesPublisher,
                               uploadPhoto: ObservableUseCase<UploadInfo>,
                               uploadVideo: ObservableUseCase<UploadInfo>,
                               uploadDocument: ObservableUseCase<UploadInfo>) : AddAttachmentsBaseViewModel(application, sessionManager, permissionsManager, stringProvider, uploadPhoto, uploadVideo, uploadDocument) {

    /**
     * Keys for validationErrorObservable: validateClassData emits CLASS_NAME and validate emits
     * DELETE_CLASS_ERROR.
     */
    enum class InputField {
        CLASS_NAME, DELETE_CLASS_ERROR
    }

    /**
     * Keys of canSee entries that toggleParentOption looks for; getParentOptionKey maps the status
     * keys "diaper_change" and "sleep" to these.
     */
    companion object {
        const val CAN_SEE_DIAPER_CHANGE = "can_see_diaper_change"
        const val CAN_SEE_NAP_TIMES = "can_see_nap_times"
    }

    /**
     * Assigned only when the load succeeds; the setters below change this same object, and
     * callEditClass sends it whole.
     */
    lateinit var classSettings: ClassModel

    /**
     * Set to true when an upload starts and back to false on success or error.
     */
    private var isPhotoUploading = false
    lateinit var photo: Uri
    /**
     * Not set to true in this class; stop() and a failed upload reset it, and callEditClass clears
     * the avatar when it is false.
     */
    var photoSelected = false
    /**
     * Holds only the latest upload, so cancelUpload affects the most recent selectPhoto call.
     */
    private var uploadDisposable: Disposable? = null

    // Forwards the photo upload spinner state to the observers
    private var uploadPhotoLoadingVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        fileUploadLoadingVisibleObservable.postValue(newValue)
    }

    /**
     * Sent as "class_id" by the load, edit and delete calls, so it must be set before start().
     */
    var classId: String = ""

    /**
     * PublishSubject does not replay, so events emitted before the view subscribes are lost; the
     * same holds for the subjects below.
     */
    val classSettingsLoadedObservable = PublishSubject.create<ClassModel>()

    /**
     * Emits only false, and only when the loaded statuses list is empty; nothing here emits true.
     */
    val showStatuesHeader = PublishSubject.create<Boolean>()

    val showParentsCanSeeHeader = PublishSubject.create<Boolean>()

    /**
     * Emits the capacity after each +/- step, even when the step was blocked at a limit.
     */
    val updateClassesCapacity = PublishSubject.create<Int>()

    val updateStaffRatio = PublishSubject.create<Int>()

    val onEditClassSuccess = PublishSubject.create<String>()

    /**
     * Emits true after every parent-option toggle so the adapter redraws the canSee list.
     */
    val updateParentOptionsAdapter = PublishSubject.create<Boolean>()

    val showDeleteConfirm = PublishSubject.create<String>()

    val deleteSuccesObservable = PublishSubject.create<String>()

    val updateClassName = PublishSubject.create<String>()

    val validationErrorObservable = PublishSubject.create<Pair<InputField, String>>()

    /**
     * Gets the progress of each non-success UploadInfo; postValue lets the upload callbacks update
     * it from a background thread.
     */
    val fileUploadObservable = MutableLiveData<Int>()

    val fileUploadLoadingVisibleObservable = MutableLiveData<Boolean>()

    val fileUploadSuccessObservable = MutableLiveData<String>()

    /**
     * args are ignored; start only triggers the load.
     */
    override fun start(args: Map<String, Any>) {
        logDebug(this,"start : photoSelected -> $photoSelected")
        loadClassSettingsModel()
    }

    /**
     * Resetting photoSelected means a photo chosen before stop() is not kept, so a later save
     * sends a null avatar unless it is set again.
     */
    override fun stop() {
        super.stop()
        logDebug(this, "stop")
        photoSelected = false
    }

    override fun onCleared() {
        super.onCleared()
        logDebug(this, "onCleared")
    }

    /**
     * Only the name is checked: null or "" fails, but a name of spaces passes. onSuccess runs only
     * when the name is valid.
     */
    private fun validateClassData(onSuccess: () -> Unit) {
        var isValid = true

        if(classSettings.name.isNullOrEmpty()) {
            validationErrorObservable.onNext(Pair(InputField.CLASS_NAME, getString(R.string.required_message)))
            isValid = false
        }

        if(isValid) onSuccess()
    }

    /**
     * The spinner is turned off in both branches; errors are passed to notifyError with code 0.
     */
    private fun loadClassSettingsModel() {
        setLoadingVisible(true)
        subscribeSingle(loadClassSettings.getSingle(Params("class_id" to classId)),
                onSuccess = {
                    classSettings = it
                    classSettingsLoaded()
                    setLoadingVisible(false)
                },
                onError = { throwable ->
                    logError(this, "Error loading class details", throwable)
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(throwable), 0)
                })
    }

    /**
     * Headers are only hidden here, never shown again, so a reload with non-empty lists does not
     * re-emit true.
     */
    private fun classSettingsLoaded() {
        classSettingsLoadedObservable.onNext(classSettings)
        if(classSettings.settings.statuses.isEmpty()) showStatuesHeader.onNext(false)
        if(classSettings.settings.canSee.isEmpty()) showParentsCanSeeHeader.onNext(false)
        updateParentsOptionsAdapterData()
    }

    /**
     * Brings the canSee enabled states in line with the loaded statuses, e.g. status "sleep" =
     * false disables the "can_see_nap_times" entry and emits one adapter update.
     */
    private fun updateParentsOptionsAdapterData() {
        classSettings.settings.statuses.filter { it.key == "diaper_change" || it.key == "sleep" }.forEach {
            toggleParentOption(getParentOptionKey(it.key), it.value)
        }
    }

    fun onClassNameChanged(className: String) {
        classSettings.name = className
    }

    fun onClassDescChanged(classDesc: String) {
        classSettings.description = classDesc
    }

    fun onClassPhoneChanged(classPhone: String) {
        classSettings.phone = classPhone
    }

    /**
     * Text that is not a number becomes 0, e.g. "12a" → 0; typed values are not capped, so "150"
     * is stored even though the buttons stop at 99.
     */
    fun onClassCapacityValue(capacity: String) {
        classSettings.capacity = capacity.toIntOrNull() ?: 0
    }

    fun onStaffRatioChanged(staffRatio: String) {
        classSettings.staffRatio = staffRatio.toIntOrNull() ?: 0
    }

    /**
     * The buttons keep capacity within 0..99; at 99 the value stays 99 but is still emitted so the
     * field shows it again.
     */
    fun addOnClassCapacity() {
        if(classSettings.capacity < 99) classSettings.capacity++
        updateClassesCapacity.onNext(classSettings.capacity)
    }

    fun subOnClassCapacity() {
        if(classSettings.capacity > 0) classSettings.capacity--
        updateClassesCapacity.onNext(classSettings.capacity)
    }

    /**
     * Same 0..99 step rule as capacity.
     */
    fun addOnStaffRatio() {
        if(classSettings.staffRatio < 99) classSettings.staffRatio++
        updateStaffRatio.onNext(classSettings.staffRatio)
    }

    fun subOnStaffRatio() {
        if(classSettings.staffRatio > 0) classSettings.staffRatio--
        updateStaffRatio.onNext(classSettings.staffRatio)
    }

    /**
     * itemPos must be a valid index into statuses, as there is no bounds check; changing
     * diaper_change or sleep also enables or disables the matching canSee entry.
     */
    fun statusItemChanged(statusItem: SettingStatus, itemPos: Int, isChecked: Boolean) {
        classSettings.settings.statuses[itemPos].value = isChecked
        if(statusItem.key == "diaper_change" || statusItem.key == "sleep") toggleParentOption(getParentOptionKey(statusItem.key), isChecked)
    }

    /**
     * Changes isEnabled, not value, so the parent's own choice is kept while the option is off.
     */
    private fun toggleParentOption(parentOptionKey: String, checked: Boolean) {
        classSettings.settings.canSee.forEach {
            if(it.key == parentOptionKey) it.isEnabled = checked
        }
        updateParentOptionsAdapter.onNext(true)
    }

    /**
     * Callers only pass "diaper_change" or "sleep".
     */
    private fun getParentOptionKey(key: String): String {
        return when(key) {
            "diaper_change" ->  CAN_SEE_DIAPER_CHANGE
            "sleep" -> CAN_SEE_NAP_TIMES
            else -> ""
        }
    }

    /**
     * Positions past the end of others are ignored.
     */
    fun otherItemsChanged(statusItem: SettingStatus, itemPos: Int, isChecked: Boolean) {
        if(itemPos < classSettings.settings.others.size) {
            classSettings.settings.others[itemPos].value = isChecked
        }
    }

    /**
     * Positions past the end of canSee are ignored.
     */
    fun parentsOptionsChanged(statusItem: SettingStatus, itemPos: Int, isChecked: Boolean) {
        if(itemPos < classSettings.settings.canSee.size) {
            classSettings.settings.canSee[itemPos].value = isChecked
        }
    }

    fun saveClassData() {
        validateClassData {
            callEditClass()
        }
    }

    /**
     * callEditClass overwrites this with null unless photoSelected is true.
     */
    fun onClassAvatarChanged(avatar: String) {
        classSettings.avatar = avatar
    }

    /**
     * On success it emits the result and the current name, and notifies the class publisher;
     * errors use code 0.
     */
    private fun callEditClass() {
        if(!photoSelected) classSettings.avatar = null

        setLoadingVisible(true)
        subscribeSingle(editClassSettings.getSingle(Params("class_id" to classId, "class" to classSettings)),
                onSuccess = {
                    setLoadingVisible(false)
                    onEditClassSuccess.onNext(it)
                    updateClassName.onNext(classSettings.name)
                    classPublisher.notifyClassUpdated()
                },
                onError = { throwable ->
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(throwable), 0)
                })
    }

    fun setPhotoUri(uri: Uri) {
        this.photo = uri
    }

    /**
     * A null photo does nothing. Otherwise it shows the spinner, builds the attachment and uploads
     * it, then posts the returned file name.
     */
    fun selectPhoto(photo: Uri?, isCaptured: Boolean) {
        if(photo != null) {
            uploadPhotoLoadingVisible = true
            isPhotoUploading = true
            val attachment = buildAttachment(photo, getFileType(photo), isCaptured)
            // This marks the attachment with the isCaptured passed to buildAttachment just above.
            attachment.isCaptured = isCaptured
            uploadPhoto(attachment) {
                isPhotoUploading = false
                fileUploadSuccessObservable.postValue(it)
            }
        }
    }

    /**
     * Each UploadInfo that is not a success is treated as progress; the success one hides the
     * spinner and passes on fileName. On error all photo flags are reset, and size and extension
     * errors get code 0 while other errors get code 1.
     */
    private fun uploadPhoto(photo: Attachment, onSuccess: (fileName: String) -> Unit) {
        val observable = uploadPhotoUseCase.getObservable(Params("type" to "user", "file" to photo))
        uploadDisposable = subscribeObservable(observable,
                onNext = { fileInfo ->
                    if (fileInfo.isSuccess) {
                        uploadPhotoLoadingVisible = false
                        onSuccess(fileInfo.fileName)
                    } else {
                        fileUploadObservable.postValue(fileInfo.progress)
                    }
                },
                onError = { throwable ->
                    uploadPhotoLoadingVisible = false
                    isPhotoUploading = false
                    photoSelected = false
                    if (throwable is FileSizeTooLargeException) {
                        notifyErrorObserver(getErrorMessage(throwable), 0)
                    } else if (throwable is FileExtensionNotSupportedException) {
                        notifyErrorObserver(getErrorMessage(throwable), 0)
                    } else {
                        notifyErrorObserver(getErrorMessage(throwable), 1)
                    }
                })
    }

    /**
     * Disposing stops all further callbacks, so neither the success nor the error handler runs; it
     * does nothing if no upload was started.
     */
    fun cancelUpload() {
        uploadDisposable?.dispose()
    }

    /**
     * PARENT_OPTIONS rows change canSee; every other DataType changes others.
     */
    fun onItemChanged(settingStatus: SettingStatus, pos: Int, checked: Boolean, dataType: ClassSettingsParentsOptionsAdapter.DataType) {
        if(dataType == ClassSettingsParentsOptionsAdapter.DataType.PARENT_OPTIONS)
            parentsOptionsChanged(settingStatus, pos, checked)
        else
            otherItemsChanged(settingStatus, pos, checked)
    }

    /**
     * The confirmation is requested only when validate passes; it carries the localized class
     * text.
     */
    fun deleteClassClicked() {
        validate {
            showDeleteConfirm.onNext(getString(R.string.class_text))
        }
    }

    /**
     * On success it emits the result, hides the spinner and navigates to the institute overview.
     */
    fun deleteClass() {
        setLoadingVisible(true)
        subscribeSingle(deleteClassUseCase.getSingle(Params("class_id" to classId)),
                onSuccess = {
                    deleteSuccesObservable.onNext(it)
                    setLoadingVisible(false)
                    flow.showInstiuteOverView()
                },
                onError = { throwable ->
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(throwable), 0)
                })
    }

    /**
     * E.g. numberOfChildren 2, numberOfStaff 0 → the delete error is emitted and onSuccess is not
     * called.
     */
    private fun validate(onSuccess: () -> Unit) {
        var isValid = true

        if(classSettings.numberOfChildren > 0 || classSettings.numberOfStaff > 0) {
            validationErrorObservable.onNext(Pair(InputField.DELETE_CLASS_ERROR, getString(R.string.cannot_delete_class_having_assigned_children_or_staff)))
            isValid = false
        }

        if(isValid) onSuccess()
    }

    fun popCurrentScreen() {
        flow.popCurrentScreen()
    }

    /**
     * Holds the dependencies so the view model can be built by a ViewModelProvider; deleteClass is
     * passed on as deleteClassUseCase.
     */
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadClassSettings: SingleUseCase<ClassModel>,
                  private val editClassSettings: SingleUseCase<String>,
                  private val deleteClass: SingleUseCase<String>,
                  private val uploadPhotoUseCase: ObservableUseCase<UploadInfo>,
                  private val flow: EditClassesFlow,
                  private val classPublisher: IClassesPublisher,
                  private val uploadPhoto: ObservableUseCase<UploadInfo>,
                  private val uploadVideo: ObservableUseCase<UploadInfo>,
                  private val uploadDocument: ObservableUseCase<UploadInfo>) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Accepts this class or any of its supertypes; any other requested class throws.
            if (modelClass.isAssignableFrom(ClassesSettingsViewModel::class.java)) {
                return ClassesSettingsViewModel(application, sessionManager, permissionsManager, stringProvider, loadClassSettings, editClassSettings, deleteClass, uploadPhotoUseCase, flow, classPublisher, uploadPhoto, uploadVideo, uploadDocument) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
