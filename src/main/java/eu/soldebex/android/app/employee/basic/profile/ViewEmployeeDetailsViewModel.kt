/*
 * Drives the employee details screen by loading the employee, the viewer's permissions and the
 * profile tabs, then pushing results to the UI through LiveData fields and Rx subjects. A load
 * runs as a chain: loadEmployeeDetails resolves the current user and institution, checks the
 * profile permissions, fetches the employee, then derives the tab list and check-in state from the
 * result. start subscribes to edit-screen and user-access events that re-run this chain, and
 * onCleared drops those subscriptions. The shared state that later steps depend on is userId,
 * institutionId, isOwnProfile, the permission flags and employeeModelView. Photo uploads run on
 * their own path and report progress, loading state and the uploaded file name through subjects
 * and the edit-screen publisher.
 */
package eu.soldebex.android.app.employee.basic.profile

import android.app.Application
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.accountsettings.IUserStateObservable
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.EmployeeModel
import com.soldebex.domain.entities.SurveyDetailsModel
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.entities.exceptions.FileExtensionNotSupportedException
import com.soldebex.domain.entities.exceptions.FileSizeTooLargeException
import com.soldebex.domain.entities.exceptions.ItemNotFoundException
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.main.MainActivityStatePublisher
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.CheckSurveyWithCheckInParams
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.employee.profile.state.IEditEmployeeViewPublisher
import eu.soldebex.android.app.employee.profile.state.IEditeEmployeeViewObservable
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.EmployeeModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.TabModelView
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

import kotlin.Pair
import kotlin.properties.Delegates

/**
 * View model for one employee's details, built on the attachment base view model, which receives
 * the three upload use cases passed in here.
 */
class ViewEmployeeDetailsViewModel(application: Application,
                                  sessionManager: ISessionManager,
                                  permissionsManager: IPermissionsManager,
                                  stringProvider: IStringProvider,
                                  private val loadEmployeeDetailsUseCase: BaseSingleUseCase<EmployeeModel>,
                                  private val loadClasses: SingleUseCase<List<ClassModel>, Params>,
                                  private val uploadPhoto: ObservableUseCase<UploadInfo>,
                                  private val employeeModelMapper: ModelMapper<EmployeeModelView, EmployeeModel>,
                                  private val classesViewModelMapper: ModelMapper<ClassModel,ClassView>,
                                  private val dateFormatter: DateFormatter,
                                  private val editEmployeeViewPublisher: IEditEmployeeViewPublisher,
                                  private val editEmployeeViewObservable: IEditeEmployeeViewObservable,
                                  private val mainActivityStatePublisher: MainActivityStatePublisher,
                                  private val checkVacationsLapping: com.soldebex.domain.base.SingleUseCase<VacationsOverlappingModel>,
                                  private val cancelChildVacation: com.soldebex.domain.base.v2.BaseSingleUseCase<BaseResult, CancelVacationParams>,
                                  private val employeeRecipientModelMapper: ModelMapper<EmployeeModelView, RecipientView>,
                                  private val preCheckinSurveyUseCase: com.soldebex.domain.base.v2.BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams>,
                                  private val userStateObservable: IUserStateObservable,
                                  uploadPhotoUseCase: ObservableUseCase<UploadInfo>,
                                  uploadVideo: ObservableUseCase<UploadInfo>,
                                  uploadDocument: ObservableUseCase<UploadInfo>)
    : AddAttachmentsBaseViewModel(application, sessionManager, permissionsManager, stringProvider,uploadPhotoUseCase,uploadVideo,uploadDocument) {

    // Key half of the pairs posted to validationErrorObservable, naming which input the message
    // belongs to.
    enum class InputField { PHOTO }

    companion object {
        /**
         * Tab identifiers; EMPLOYEE_PROFILE is the id given to the one tab built in
         * notifyEmployeeTabsPermissionsGranted.
         */
        val EMPLOYEE_PROFILE: Int = 0
        val EMPLOYEE_CONTACTS: Int = 1
        val EMPLOYEE_CALENDAR: Int = 2
        val EMPLOYEE_TIME_LINE: Int = 3
        val EMPLOYEE_HEALTH: Int = 4

        /**
         * Check-in states posted to checkInButtonToggleSuccessObservable; the server's lastStatus
         * values 1 and 2 are mapped onto CHECKED_IN and CHECKED_OUT.
         */
        val EMPLOYEE_NEUTRAL: Int = 0
        val EMPLOYEE_CHECKED_IN: Int = 1
        val EMPLOYEE_CHECKED_OUT: Int = 2

        val EMPLOYEE_No_PICKUP: Int = 0
        val EMPLOYEE_PICKUP_CHECKED_IN: Int = 1
        val EMPLOYEE_PICKUP_CHECKED_OUT: Int = 2
    }

    // Of these, the shown methods post only CHECK_IN and CHECK_OUT.
    enum class NavigationEvent { EMPLOYEE_PROFILE, CHECK_IN, CHECK_OUT }

    // Set from the permission map on each load; edit and report also become true on the viewer's
    // own profile, and edit is cleared again for a withdrawn employee.
    var canViewEmployeeProfile: Boolean = false
    var canEditEmployeeProfile: Boolean = false
    var canCreateEmployee: Boolean = false
    var canReportStatus: Boolean = false
    // Kept in step with the value posted by notifyEmployeeProfileOpen.
    var isEmployeeProfileOpen = false
    var isOwnProfile: Boolean = false

    // PublishSubjects keep no last value, so a UI that subscribes late misses earlier progress,
    // loading and success events, unlike the LiveData fields below.
    private val fileUploadObservable = PublishSubject.create<Int>()
    private val fileUploadLoadingVisibleObservable = PublishSubject.create<Boolean>()
    private val fileUploadSuccessObservable = PublishSubject.create<String>()
    // LiveData fields written with postValue, so they may be set from background threads and keep
    // their last value for the next observer.
    private val notifyEmployeeProfileOpenObservable = MutableLiveData<Boolean>()
    private val toggleEmployeeProfileFragmentViewModeObservable = MutableLiveData<Boolean>()
    private val editEmployeeDetailsSuccessObservable = MutableLiveData<String>()
    private val cancelEditStateObservable = MutableLiveData<Boolean>()
    private val checkInButtonToggleSuccessObservable = MutableLiveData<Int>()
    private val loadEmployeeTabsSuccessObservable = MutableLiveData<List<TabModelView>>()
    private val loadEmployeeDetailsSuccessObservable = MutableLiveData<EmployeeModelView>()
    private val navigationEventObservable = MutableLiveData<NavigationEvent>()
    private val fullScreenLoadingVisibleObservable = MutableLiveData<Boolean>()
    private val loadClassesSuccessObservable = MutableLiveData<List<ClassView>>()
    private val validationErrorObservable = MutableLiveData<Pair<InputField, String>>()
    private val regLastDateValidationErrorObservable = MutableLiveData<String>()
    private val regLastDateViewModeChangedObservable = MutableLiveData<Boolean>()
    private val employeestateObservable = MutableLiveData<Boolean>()
    private val showSendMessageDialogObservable = PublishSubject.create<RecipientView>()

    // Filled asynchronously: institutionName in start, userId and institutionId in getCurrentUser;
    // they stay empty until those callbacks run, and the employee request sends institutionId as
    // is.
    var institutionAvatar: String = ""
    var institutionName: String = ""
    var institutionId: String = ""
    var userId: String = ""
    // Mirrors the last check-in state posted from loaded details, NEUTRAL unless lastStatus was 1
    // or 2.
    var employeeLastStatues: Int = EMPLOYEE_NEUTRAL

    // Id reloaded by checkIn/checkOut and by the status and access events subscribed in start.
    var employeeId: String = ""
    // Single instance that each load fills through copy; the same object is posted and is read by
    // preCheckInSurveysCheck and onMessageClick.
    var employeeModelView: EmployeeModelView = EmployeeModelView()

    var viewMode: Boolean = true
    // Reading photo before setPhotoUri assigns it throws UninitializedPropertyAccessException.
    lateinit var photo: Uri
    var photoSelected: Boolean = false

    // Pair of the survey response's isAuthorized flag and its survey list.
    private val onSurveyDetailsFetched = MutableLiveData<Pair<Boolean, List<SurveyDetailsModel>>>()

    // Holds only the latest upload subscription; starting a new upload replaces it without
    // disposing the old one.
    private var uploadDisposable: Disposable? = null
    // Every assignment, even of an unchanged value, emits the new value to
    // fileUploadLoadingVisibleObservable.
    private var uploadPhotoLoadingVisible: Boolean by Delegates.observable(false) { _, _, newValue ->
        fileUploadLoadingVisibleObservable.onNext(newValue)
    }
    // True from photo selection until the upload's success callback or error.
    private var isPhotoUploading: Boolean = false
    // Holds the event subscriptions made in start.
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val roomVisibilityObservable = MutableLiveData<Boolean>()

    fun getFileUploadObservable(): PublishSubject<Int> = fileUploadObservable
    fun getFileUploadLoadingVisibleObservable(): PublishSubject<Boolean> = fileUploadLoadingVisibleObservable
    fun getFileUploadSuccessObservable(): PublishSubject<String> = fileUploadSuccessObservable
    fun getNotifyEmployeeProfileOpenObservable(): MutableLiveData<Boolean> = notifyEmployeeProfileOpenObservable
    fun getToggleEmployeeProfileFragmentViewModeObservable(): MutableLiveData<Boolean> = toggleEmployeeProfileFragmentViewModeObservable
    fun getEditEmployeeDetailsSuccessObservable(): MutableLiveData<String> = editEmployeeDetailsSuccessObservable
    fun getCancelEditStateObservable(): MutableLiveData<Boolean> = cancelEditStateObservable
    fun getCheckInButtonToggleSuccessObservable(): MutableLiveData<Int> = checkInButtonToggleSuccessObservable
    fun getLoadEmployeeTabsSuccessObservable(): MutableLiveData<List<TabModelView>> = loadEmployeeTabsSuccessObservable
    fun getLoadEmployeeDetailsSuccessObservable(): MutableLiveData<EmployeeModelView> = loadEmployeeDetailsSuccessObservable
    fun getNavigationEventObservable(): MutableLiveData<NavigationEvent> = navigationEventObservable
    fun getFullScreenLoadingVisibleObservable(): MutableLiveData<Boolean> = fullScreenLoadingVisibleObservable
    fun getLoadClassesSuccessObservable(): MutableLiveData<List<ClassView>> = loadClassesSuccessObservable
    fun getValidationErrorObservable(): MutableLiveData<Pair<InputField, String>> = validationErrorObservable
    fun getRegLastDateValidationErrorObservable(): MutableLiveData<String> = regLastDateValidationErrorObservable
    fun getRegLastDateViewModeChangedObservable(): MutableLiveData<Boolean> = regLastDateViewModeChangedObservable
    fun getEmployeestateObservable(): MutableLiveData<Boolean> = employeestateObservable
    fun getShowSendMessageDialogObservable(): PublishSubject<RecipientView> = showSendMessageDialogObservable

    // Runs the base behaviour first, then mirrors the flag into LiveData with postValue so callers
    // on any thread update the UI.
    override fun setFullScreenLoadingVisible(visible: Boolean) {
        super.setFullScreenLoadingVisible(visible)
        fullScreenLoadingVisibleObservable.postValue(visible)
    }


    // Clearing first means calling start again replaces the subscriptions instead of stacking
    // duplicates that would each trigger reloads; args are not read.
    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
        compositeDisposable.add(
            editEmployeeViewObservable.subscribeEmployeeToggleViewModeState {
                toggleEmployeeProfileFragmentViewModeObservable.postValue(it)

            }
        )

        compositeDisposable.add(
            editEmployeeViewObservable.subscribeRegLastDateViewModeChanged {
                regLastDateViewModeChangedObservable.postValue(it)
            }
        )

        compositeDisposable.add(
            editEmployeeViewObservable.subscribeRegLastDateValidationError {
                regLastDateValidationErrorObservable.postValue(it)
            }
        )

        compositeDisposable.add(
            editEmployeeViewObservable.subscribeEditEmployeeSuccessSuccess {
                editEmployeeDetailsSuccessObservable.postValue(it.message)
                // A redirect reloads using the staffId carried by the event, not the current
                // employeeId.
                if (it.redirect) {
                    loadEmployeeDetails(it.staffId)
                }
            }
        )

        compositeDisposable.add(
            editEmployeeViewObservable.subscribeCancelEditButtonStateObservable {
                cancelEditStateObservable.postValue(it)
            }
        )
        // Any status change refreshes the current employee.
        compositeDisposable.add(
            editEmployeeViewObservable.subscribeEmplyeeStatusChanged {
                loadEmployeeDetails(employeeId)
            }
        )
        compositeDisposable.add(
            userStateObservable.subscribeUserAccessChanged {
                // Only a true access change triggers a reload.
                if (it) {
                    loadEmployeeDetails(employeeId)
                }
            }
        )
        // Only the name is kept here; institutionId is set later inside getCurrentUser.
        getCurrentInstitute {
            institutionName = it.name
        }
    }


    // Shows the loader, then reaches the details request only after the user, institution and
    // permissions resolve; the loader is hidden by the success or error branch of that request.
    fun loadEmployeeDetails(id: String) {
        setLoadingVisible(true)
        getCurrentUser {
            // Must be set before the permission step, which grants edit and report on own profile;
            // e.g. userId "42" and id "42" give true.
            isOwnProfile = userId == id
            checkEmployeeProfilePremissions(id)
        }
    }

    // Posts CHECKED_IN at once, then reloads; the reload posts the state derived from the server's
    // lastStatus.
    fun checkInEmployee() {
        checkInButtonToggleSuccessObservable.postValue(EMPLOYEE_CHECKED_IN)
        loadEmployeeDetails(employeeId)
    }

    fun checkOutEmployee() {
        checkInButtonToggleSuccessObservable.postValue(EMPLOYEE_CHECKED_OUT)
        loadEmployeeDetails(employeeId)
    }

    // Sends institutionId filled by getCurrentUser; a withdrawn employee viewing their own profile
    // gets the logout prompt instead of the details.
    fun loadEmployeeDetailsWithPrmission(employeeId: String) {
        val params = com.soldebex.domain.base.Params("employee_id" to employeeId, "institution_id" to institutionId)
        loadEmployeeDetailsUseCase.getSingle(params).subscribeBy(onSuccess = { employee ->
            setLoadingVisible(false)
            if (isOwnProfile && employee.isWithdrawn) {
                // Offers logout rather than showing the profile.
                confirmLogoutObservable.onNext(
                getString(R.string.logout_withdrawn_staff_msg))
            } else {
                onLoadEmployeeDetailsSuccess(employee.mapToWith(employeeModelMapper))
            }
        }, onError = {
            setLoadingVisible(false)
            when {
                it is ItemNotFoundException -> notifyError(getErrorMessage(it), 0)
                it is NotAuthorizedException -> notifyError(getErrorMessage(it), 0)
                it is ParseResponseException -> notifyError(getErrorMessage(it), 0)
                else -> notifyError(getErrorMessage(it), 0)
            }
        })
    }

    // Hides the loader on both outcomes but does not show it, so callers set it visible beforehand
    // if needed.
    fun loadClasses() {
        subscribeSingle(loadClasses.getSingle(), {
            setLoadingVisible(false)
            loadClassesSuccessObservable.postValue(it.mapFromWith(classesViewModelMapper))
        }, {
            setLoadingVisible(false)
            when {
                it is NotAuthorizedException -> notifyError(getErrorMessage(it), 0)
                else -> notifyError(getErrorMessage(it), 0)
            }
        })
    }

    // Runs onSuccess only after the logged-in user and then the institute are both fetched, with
    // userId and institutionId already stored; an error from the user lookup is swallowed and
    // onSuccess does not run.
    fun getCurrentUser(onSuccess: () -> Unit) {
        getLoggedInUser().subscribeBy(onError = { }, onSuccess = {
            userId = it.id
            getCurrentInstitute { institution ->
                institutionId = institution.id
                onSuccess.invoke()
            }
        })
    }

    // Asks for all five profile permissions at once and hands the granted map, with the id, to the
    // next step.
    private fun checkEmployeeProfilePremissions(id: String) {
        val permissionsArray = getEmployeeProfilePermissions()
        isPermissionsGranted(permissionsArray) { permissions ->
            notifyEmployeeProfilePermissionsGranted(permissionsArray, permissions, id)
        }
    }

    // Runs after details load, because the tab decision uses isOwnProfile set earlier in the
    // chain.
    private fun checkEmployeeTabsPermissions() {
        val permissionsArray = getEmployeeTabsPermissions()
        isPermissionsGranted(permissionsArray) { permissions ->
            notifyEmployeeTabsPermissionsGranted(permissionsArray, permissions)
        }
    }

    // A key missing from the map counts as false; for edit and report, false is overridden by
    // isOwnProfile, since the elvis binds tighter than ||.
    private fun notifyEmployeeProfilePermissionsGranted(permissionsArray: List<String>, permissions: Map<String, Boolean>, id: String) {
        permissionsArray.forEach { key ->
            when (key) {
                "view_staff_profile" -> canViewEmployeeProfile = permissions[key] ?: false
                // Own profile may be edited without the permission, but never once withdrawn
                "edit_staff" -> canEditEmployeeProfile = (permissions[key] ?: false) || isOwnProfile
                "create_staff" -> canCreateEmployee = permissions[key] ?: false
                "record_attendance_for_other_staff" -> canReportStatus = permissions[key] ?: false || isOwnProfile
                "send_message" -> canSendMessage = permissions[key] ?: false
            }
        }
        // Flags are set before the request so they are in place when the details arrive.
        loadEmployeeDetailsWithPrmission(id)
    }

    private fun notifyEmployeeTabsPermissionsGranted(permissionsArray: List<String>, permissions: Map<String, Boolean>) {
        // Only the view_staff_profile key adds a tab: with the permission or on own profile the
        // list holds the profile tab, otherwise an empty list is posted.
        val tabs = arrayListOf<TabModelView>()
        permissionsArray.forEach { key ->
            when (key) {
                "view_staff_profile" -> {
                    canViewEmployeeProfile = permissions[key] ?: false
                    if (canViewEmployeeProfile || isOwnProfile) {
                        tabs.add(
                            TabModelView(EMPLOYEE_PROFILE,
                                R.string.profile,
                                R.drawable.ic_user_profile_black))
                    }
                }
            }
        }
        loadEmployeeTabsSuccessObservable.postValue(tabs)
    }

    // Each string must match a branch in notifyEmployeeProfilePermissionsGranted or its flag is
    // never set.
    private fun getEmployeeProfilePermissions(): List<String> {
        return listOf("view_staff_profile",
            "edit_staff",
            "create_staff",
            "record_attendance_for_other_staff",
            "send_message")
    }

    private fun getEmployeeTabsPermissions(): List<String> {
        return listOf("view_staff_profile",
            "edit_staff",
            "create_staff")
    }

    // Updates the shared model, narrows the edit flag, rebuilds tabs and posts details and
    // check-in state.
    fun onLoadEmployeeDetailsSuccess(item: EmployeeModelView) {
        this.employeeModelView.copy(item)
        // Permission and withdrawal combine: e.g. edit granted but isWithdrawn true gives false,
        // even on own profile.
        canEditEmployeeProfile = canEditEmployeeProfile && !employeeModelView.isWithdrawn
        checkEmployeeTabsPermissions()
        loadEmployeeDetailsSuccessObservable.postValue(this.employeeModelView)

        // LiveData delivers only the last value posted before the main thread runs, so the NEUTRAL
        // reset here is usually replaced by the status set below.
        this.checkInButtonToggleSuccessObservable.postValue(EMPLOYEE_NEUTRAL)
        employeeLastStatues = EMPLOYEE_NEUTRAL

        if (item.lastStatus == 1) {
            this.checkInButtonToggleSuccessObservable.postValue(EMPLOYEE_CHECKED_IN)
            employeeLastStatues = EMPLOYEE_CHECKED_IN

        } else if (item.lastStatus == 2) {
            this.checkInButtonToggleSuccessObservable.postValue(EMPLOYEE_CHECKED_OUT)
            employeeLastStatues = EMPLOYEE_CHECKED_OUT

        }

        // A room is shown only when the employee's class has a non-empty name.
        roomVisibilityObservable.postValue(item.classModel.name.isNotEmpty())
    }

    // Uploads with type "employee"; intermediate events carry progress, and the success event
    // hides the loader, runs onSuccess, then publishes the file name to the edit screen.
    private fun uploadImage(
        file: Attachment,
        onSuccess: (name: String) -> Unit,
    ) {
        val params = com.soldebex.domain.base.Params("type" to "employee", "file" to file)
        val observable: Observable<UploadInfo> = uploadPhoto.getObservable(params)

        uploadDisposable = observable.subscribeObservable(
            {
                // Events without isSuccess are treated as progress and forwarded as their progress
                // value.
                when {
                    it.isSuccess -> {
                        uploadPhotoLoadingVisible = false
                        onSuccess.invoke(it.fileName)
                        notifyUploadSuccess(it.fileName)
                    }

                    else -> fileUploadObservable.onNext(it.progress)
                }
            },
            onError = {
                uploadPhotoLoadingVisible = false
                isPhotoUploading = false
                notifyPhotoSelected(false)
                when (it) {
                    is FileSizeTooLargeException -> notifyError(getErrorMessage(it), 0)
                    is FileExtensionNotSupportedException -> notifyError(getErrorMessage(it), 0)
                    else -> notifyError(getErrorMessage(it), 1)
                }

            }
        )
    }

    // Keeps the input order; an empty list gives an empty list.
    fun loadClassesToStringArray(list: List<ClassView>): List<String> {
        val classes: MutableList<String> = mutableListOf()

        list.forEach {
            classes.add(it.name)
        }
        return classes
    }

    // A null uri builds no attachment, so nothing uploads and no flags change; otherwise the
    // loader and isPhotoUploading are set before the upload starts.
    fun selectPhoto(photo: Uri?, isCaptured: Boolean) {
        val file = photo?.let { buildAttachment(it, getFileType(it), isCaptured) }
        file?.isCaptured = isCaptured
        file?.let {
            uploadPhotoLoadingVisible = true
            isPhotoUploading = true

            uploadImage(it) { uploadFileName: String ->
                isPhotoUploading = false
                // The name is sent both here, to the screen, and through notifyUploadSuccess, to
                // the edit-screen publisher.
                fileUploadSuccessObservable.onNext(uploadFileName)
                logDebug(this,"Photo upload success $uploadFileName")
            }
        }
    }

    // After dispose neither the success nor the error callback runs, so the loading and uploading
    // flags keep their current values.
    fun cancelUpload() {
        uploadDisposable?.dispose()
    }

    fun notifyUploadSuccess(photoName: String) {
        editEmployeeViewPublisher.notifyEmployeeAvatarUploadSuccessState(photoName)
    }

    fun notifyPhotoSelected(state: Boolean) {
        editEmployeeViewPublisher.notifyPhotoSelectedState(state)
    }

    fun setPhotoUri(uri: Uri) {
        photo = uri
    }

    fun notifyEmployeeProfileOpen(isOn: Boolean) {
        isEmployeeProfileOpen = isOn
        notifyEmployeeProfileOpenObservable.postValue(isOn)
    }

    fun onEmployeeClassChanged(classModel: ClassView) {
        editEmployeeViewPublisher.notifyEmployeeClassChangedSuccess(classModel)
    }


    // Sends employeeModelView.recipientId, so the details must be loaded first or the id from the
    // empty default model is sent.
    fun preCheckInSurveysCheck() {
        val single = preCheckinSurveyUseCase.getSingle(
            CheckSurveyWithCheckInParams(listOf(employeeModelView.recipientId)))
        setLoadingVisible(true)
        subscribeSingle(single, onSuccess = {
            setLoadingVisible(false)
            onSurveyDetailsFetched.postValue(Pair(it.isAuthorized, it.surveys))
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun onEmployeeCheckedIn() {
        navigationEventObservable.postValue(NavigationEvent.CHECK_IN)
    }

    fun onEmployeeCheckedOut() {
        navigationEventObservable.postValue(NavigationEvent.CHECK_OUT)
    }

     fun getOnSurveyDetailsFetched(): MutableLiveData<Pair<Boolean, List<SurveyDetailsModel>>> {
        return onSurveyDetailsFetched
    }

    // Maps the loaded details to a recipient and emits it; with no current subscriber the event is
    // lost.
    fun onMessageClick() {
        employeeModelView?.let {
            showSendMessageDialogObservable.onNext(employeeModelView.mapFromWith(employeeRecipientModelMapper))
        }
    }

    fun getRoomVisibilityObservable(): MutableLiveData<Boolean> = roomVisibilityObservable

    // Drops the start subscriptions before the base cleanup; an in-flight upload is held
    // separately in uploadDisposable.
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
