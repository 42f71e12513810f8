package eu.soldebex.android.app.common.presentation.viewmodels

import android.app.Application
import android.net.Uri

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.huawei.hms.api.HuaweiApiAvailability
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams

import eu.soldebex.android.app.App
import eu.soldebex.android.app.DispatchActivity
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.download.IFilesDownloadManager
import eu.soldebex.android.app.common.download.IMediaDownloadManager
import eu.soldebex.android.app.common.intercom.IntercomManager
import eu.soldebex.android.app.common.presentation.errors.PresentationError
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.core.domain.observers.DefaultCompletableObserver
import eu.soldebex.core.domain.observers.DefaultMayeObserver
import eu.soldebex.core.domain.observers.DefaultObserver
import eu.soldebex.core.domain.observers.DefaultSingleObserver
import eu.soldebex.core.domain.presentation.ErrorHandlerView
import eu.soldebex.core.domain.presentation.GenericErrorHandlerView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

import kotlin.properties.Delegates

import org.jetbrains.anko.clearTask
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.kodein.di.generic.instance

abstract class BaseViewModel : AndroidViewModel {

    companion object {
        // Delay in milliseconds used for success messages.
        const val SUCCESS_MSG_DELAY_MILLIS: Long = 1500
    }


    protected open lateinit var permissionsManager: IPermissionsManager

    open lateinit var sessionManager: ISessionManager
        protected set

    protected open lateinit var stringProvider: IStringProvider

    internal open var canSendMessage: Boolean = false

    // region Visibility

    // Retain current visibility in a variable to notify future subscribers with that visibility.
    private var isLoadingVisibleValue by Delegates.observable(false) { _, _, visible -> isLoadingVisibleObservable.onNext(visible); loadingLiveData.postValue(visible) }
    var canViewSearch: Boolean = false
    // Used to show/hide loading indicator of data views.
    val isLoadingVisibleObservable: PublishSubject<Boolean> = PublishSubject.create()
    // LiveData of "isLoadingVisibleObservable" to be used with MVVM.
    // Note: Value is stored in "isLoadingVisibleValue".
    val loadingLiveData = MutableLiveData<Boolean>()

    // Retain current visibility in a variable to notify future subscribers with that visibility.
    private var isFullScreenLoadingVisibleValue by Delegates.observable(false) { _, _, visible -> isFullScreenLoadingVisibleObservable.onNext(visible) }

    // Used to show/hide full screen loading indicator.
    val isFullScreenLoadingVisibleObservable: PublishSubject<Boolean> = PublishSubject.create()

    // Retain current empty status in a variable to notify future subscribers
    private var isEmptyValue by Delegates.observable(false) { _, _, empty -> isEmptyObservable.onNext(empty); isEmptyLiveData.postValue(empty) }

    // Used to notify that the view has no data (empty result set).
    val isEmptyObservable: PublishSubject<Boolean> = PublishSubject.create()

    // LiveData of "isEmptyObservable" to be used with MVVM.
    // Note: Value is stored in "isEmptyValue".
    val isEmptyLiveData = MutableLiveData<Boolean>()

    // endregion


    val loadingErrorObservable: PublishSubject<String> = PublishSubject.create()

    // region Error / Validation Errors Presentation

    /**
     * Used to notify on error.
     */
    val errorObservable: PublishSubject<PresentationError> = PublishSubject.create()
    /**
     * LiveData of errorObservable to be used with MVVM.
     */
    val errorLiveData = SingleLiveEvent<PresentationError>()

    /**
     * Used to notify on validation errors.
     */
    val validationErrorsObservable: PublishSubject<List<ValidationError>> = PublishSubject.create()
    /**
     * LiveData of validationErrorsObservable to be used with MVVM.
     */
    val validationErrorsLiveData = MutableLiveData<List<ValidationError>>()

    // endregion


    // region Logout / Apply Changes

    val confirmLogoutObservable = PublishSubject.create<String>()
    val confirmRestartObservable = PublishSubject.create<String>()

    // endregion


    // region Navigation.

    /**
     * Used to notify screen to navigate to destination with optional extras.
     */
    val navigationEventLiveData: SingleLiveEvent<NavigationEvent> = SingleLiveEvent()

    /**
     * Used to notify screen to check whether it can
     * send a message depending on the user that has logged in.
     */
    val checkCanSendMessageObservable = PublishSubject.create<Boolean>()

    // endregion


    // region Error Handlers

    /**
     * Lazy value of [GenericErrorHandlerView] that passes generic errors to [onGenericError].
     */
    private val errorHandlerLazy = lazy { GenericErrorHandlerView(errorHandlerAction = this::onGenericError) }

    /**
     * The lazy delegate builds the handler on first use, after construction, so the bound
     * reference to onGenericError sees a fully built instance.
     */
    private val errorHandler: ErrorHandlerView
        get() = errorHandlerLazy.value

    // Shows the logout confirmation when a message is given, otherwise restarts from the dispatch screen.
    private val defaultOnLogout: (String?) -> Unit = { message ->
        if (!message.isNullOrBlank()) {
            confirmLogoutObservable.onNext(message)
        } else {
            val application = getApplication<Application>()
            application.startActivity(application.intentFor<DispatchActivity>().clearTask().newTask())
        }
    }

    // Shows the restart confirmation when a message is given, otherwise restarts right away.
    private val defaultOnPermissionsChanged: (String?) -> Unit = { message ->
        if (!message.isNullOrBlank()) {
            confirmRestartObservable.onNext(message)
        } else {
            restart()
        }
    }

    // endregion

    // region Lifecycle

    abstract fun start(args: Map<String, Any> = emptyMap())

    open fun stop() {
        // Optional function for implementations to override.
    }

    // endregion

    // region Constructors

    // This constructor doesn't set the manager and string provider dependencies.
    constructor(application: Application) : super(application)

    @Suppress("unused")
    constructor(
            application: Application,
            sessionManager: ISessionManager,
            permissionsManager: IPermissionsManager,
            stringProvider: IStringProvider
    ) : this(application) {
        this.sessionManager = sessionManager
        this.permissionsManager = permissionsManager
        this.stringProvider = stringProvider
    }

    // endregion

    // region Functions

    fun getString(stringResId: Int): String {
        // Needs stringProvider to be set. It also backs getErrorMessage's fallback text.
        return stringProvider.getString(stringResId)
    }

    protected fun getColor(colorResId: Int) =  getApplication<App>().getColor(colorResId)

    /**
     * Reads the "isTablet" resource flag, which depends on the resource qualifiers of the current
     * configuration.
     */
    protected fun isDualPane(): Boolean = getApplication<Application>().resources.getBoolean(R.bool.isTablet)

    /**
     * Blank or null messages fall back to the generic retry text, so the result is never empty.
     */
    fun getErrorMessage(throwable: Throwable): String = throwable.message?.takeIf { it.isNotBlank() }
            ?: getString(R.string.an_error_has_occured_please_try_again)

    @JvmName("getErrorMessageOf")
    fun Throwable.getErrorMessage(): String = getErrorMessage(this)

    protected fun onError(
            throwable: Throwable,
            handleError: (Throwable) -> Unit = {}
    ) {
        // The shared error handler gets the first chance; the caller's handleError runs only when
        // the handler reports it did not handle the throwable.
        if(!errorHandler.handleError(throwable)) handleError(throwable)
    }

    fun notifyError(error: String, type: Int) {
        // This one emits synchronously to current subscribers. notifyErrorObserver instead posts
        // to a single-use LiveData, which is safe from any thread and delivered once.
        errorObservable.onNext(PresentationError(error, type))
    }

    fun notifyErrorObserver(error: String, type: Int) {
        errorLiveData.postValue(PresentationError(error, type))
    }

    protected fun notifyValidationErrors(errors: List<ValidationError>) {
        validationErrorsObservable.onNext(errors)
    }

    protected fun notifyValidationErrorsObservers(errors: List<ValidationError>) {
        validationErrorsLiveData.postValue(errors)
    }

    fun notifyNavigationEvent(event: NavigationEvent) {
        // Posted, so it is delivered on the main thread later. The event is single-use, so it is
        // not redelivered after a configuration change.
        navigationEventLiveData.postValue(event)
    }

    /**
     * Checks for the provided [permissions] on behalf of current logged-in user,
     * and returns map of permission (key) with it's checked result (value) on [onResult].
     */
    fun isPermissionsGranted(permissions: List<String>,
                             onResult: (Map<String, Boolean>) -> Unit) {
        // Failures go to onError, so onResult is never called when the check fails. The
        // disposable is dropped, so nothing cancels it when the view model is cleared.
        permissionsManager.isPermissionsGranted(permissions)
                .subscribeBy(onError = { onError(it) }, onSuccess = { onResult(it) })
    }

    /**
     * Checks for the provided [userPermissions] for current logged-in user and
     * [userPermissionsForChildren] for children of [childrenIDs],
     * and returns the appropriate map of permission (key) with it's checked result (value) on [onResult].
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun isPermissionsGranted(userPermissions: List<String> = emptyList(),
                             userPermissionsForChildren: List<String>,
                             childrenIDs: List<String> = emptyList(),
                             onResult: (Pair<Map<String, Boolean>, Map<String, Boolean>>) -> Unit) {
        permissionsManager.isPermissionsGranted(userPermissions,
                userPermissionsForChildren, childrenIDs)
                .subscribeBy(onError = { onError(it) }, onSuccess = { onResult(it) })
    }

    /**
     * Checks for the provided [settings] depending on [settingsKey] for current logged-in user,
     * and returns map of permission (key) with it's checked result (value) on [onResult].
     */
    fun isSettingsGranted(settingsKey: String, settings: List<String>,
                          onResult: (Map<String, Boolean>) -> Unit) {
        // Resolved from Kodein by tag on every call. The tag must match a binding registered for
        // this type, or resolution throws.
        val useCase: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
                by getApplication<App>().kodein.instance("checkInstituteSettingsEnabledUseCase")

        // Goes through subscribeSingle, so errors reach the shared error handler, unlike the
        // permission checks above, which only pass onSuccess.
        subscribeSingle(useCase.getSingle(
                CheckSettingsEnabledParams(mapOf(settingsKey to settings))),
                onSuccess = { onResult(it) })
    }

    protected open fun isLoadingVisible(): Boolean = isLoadingVisibleValue
    open fun setLoadingVisible(visible: Boolean) {
        isLoadingVisibleValue = visible
    }

    protected open fun isFullScreenLoadingVisible(): Boolean = isFullScreenLoadingVisibleValue
    open fun setFullScreenLoadingVisible(visible: Boolean) {
        isFullScreenLoadingVisibleValue = visible
    }

    protected open fun isEmpty(): Boolean = isEmptyValue
    protected open fun setEmpty(empty: Boolean) {
        isEmptyValue = empty
    }

    fun isSettingEnabled(settings: Map<String, Boolean>, setting: String): Boolean {
        // An absent setting counts as disabled.
        return settings[setting] ?: false
    }

    @JvmName("isSettingEnabledIn")
    fun Map<String, Boolean>.isSettingEnabled(setting: String): Boolean = isSettingEnabled(this, setting)

    protected fun isCompanyAdmin(onResult: (Boolean) -> Unit) {
        sessionManager.isCompanyAdmin()
                .subscribeBy(onSuccess = { onResult(it) })
    }


    protected fun <T : Any> subscribeObservable(
            observable: Observable<T>,
            onNext: (T) -> Unit = {},
            onComplete: () -> Unit = {},
            onError: (Throwable) -> Unit = {}
    ): Disposable = observable.retryWhen { errors ->
        errors.flatMap { Observable.error<Any>(it) }
    }.subscribeWithErrorHandler(onNext, onComplete, onError, errorHandler)

    @JvmName("subscribeObservableOf")
    protected fun <T : Any> Observable<T>.subscribeObservable(
            onNext: (T) -> Unit = {},
            onComplete: () -> Unit = {},
            onError: (Throwable) -> Unit = {}
    ): Disposable = subscribeObservable(this, onNext, onComplete, onError)

    fun <T : Any> subscribeSingle(
            single: Single<T>,
            onSuccess: (T) -> Unit = {},
            onError: (Throwable) -> Unit = {}
    ): Disposable = single.retryWhen { errors ->
        errors.flatMap { Flowable.error<Any>(it) }
    }.subscribeWithErrorHandler(onSuccess, onError, errorHandler)

    @JvmName("subscribeSingleOf")
    fun <T : Any> Single<T>.subscribeSingle(
            onSuccess: (T) -> Unit = {},
            onError: (Throwable) -> Unit = {}
    ): Disposable = subscribeSingle(this, onSuccess, onError)

    protected fun <T : Any> subscribeMaybe(
            maybe: Maybe<T>,
            onSuccess: (T) -> Unit = {},
            onComplete: () -> Unit,
            onError: (Throwable) -> Unit
    ): Disposable = maybe.retryWhen { errors ->
        errors.flatMap { Flowable.error<Any>(it) }
    }.subscribeWithErrorHandler(onSuccess, onComplete, onError, errorHandler)

    protected fun subscribeCompletable(
            completable: Completable,
            onComplete: () -> Unit = {},
            onError: (Throwable) -> Unit = {}
    ): Disposable = completable.retryWhen { errors ->
        errors.flatMap { Flowable.error<Any>(it) }
    }.subscribeWithErrorHandler(onComplete, onError, errorHandler)

    private fun <T : Any> Observable<T>.subscribeWithErrorHandler(
            onNext: (T) -> Unit = {},
            onComplete: () -> Unit = {},
            onError: (Throwable) -> Unit = {},
            errorHandler: ErrorHandlerView
    ): Disposable = subscribeWith(DefaultObserver<T>(onNext, onComplete, onError, errorHandler))

    private fun <T : Any> Single<T>.subscribeWithErrorHandler(
            onSuccess: (T) -> Unit = {},
            onError: (Throwable) -> Unit = {},
            errorHandler: ErrorHandlerView
    ): Disposable = subscribeWith(DefaultSingleObserver<T>(onSuccess, onError, errorHandler))

    private fun <T : Any> Maybe<T>.subscribeWithErrorHandler(
            onSuccess: (T) -> Unit = {},
            onComplete: () -> Unit = {},
            onError: (Throwable) -> Unit = {},
            errorHandler: ErrorHandlerView
    ): Disposable = subscribeWith(DefaultMayeObserver<T>(onSuccess, onComplete, onError, errorHandler))

    private fun Completable.subscribeWithErrorHandler(
            onComplete: () -> Unit = {},
            onError: (Throwable) -> Unit = {},
            errorHandler: ErrorHandlerView
    ): Disposable = subscribeWith(DefaultCompletableObserver(onComplete, onError, errorHandler))

    // endregion

    // region Generic Error Handler actions

    /**
     * Called by the [GenericErrorHandlerView].
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal fun onGenericError(
            errorHandlerType: Int,
            message: String
    ) {
        // 0 logs the user out and 1 refreshes the token and restarts. Any other type is ignored,
        // so the caller's own onError is the only reaction.
        when (errorHandlerType) {
            // Log the user out.
            0 -> {
                getLoggedInUser().subscribeBy(onError = { logout() }, onSuccess = {
                    if (it.isContact) {
                        logout()
                    } else {
                        logout(getString(R.string.logout_withdrawn_staff_msg))
                    }
                })
            }
            // Refresh the token and restart.
            1 -> {
                refreshTokenAndRestart(message)
            }
        }
    }

    /**
     * Refresh the access token of the current user.
     */
    fun refreshToken(): Completable = sessionManager.refreshAccessToken()

    /**
     * Refresh the access token of the current user because it has expired.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal fun onTokenExpiredError(): Completable = sessionManager.refreshAccessToken()

    /**
     * Refresh the access token of the current user and restart the app.
     */
    private fun refreshTokenAndRestart(message: String? = "") {
        // The restart, or its confirmation, happens only after the refresh completes. A failed
        // refresh goes back to the error handler and does not restart.
        subscribeCompletable(onTokenExpiredError(), onComplete = {
            defaultOnPermissionsChanged(message)
        })
    }

    // endregion

    // region Authentication

    fun isUserLoggedIn(): Single<Boolean> = sessionManager.isUserLoggedIn()

    fun getLoggedInUser(): Single<User> = sessionManager.getLoggedInUser()

    /**
     * Without a current institute (the lookup fails) the callback does not fire.
     */
    fun getCurrentInstitute(onCurrentInstitution: (InstitutionModel) -> Unit): Disposable =
            sessionManager.getCurrentInstitute()
                    .subscribeBy(
                            onError = { },
                            onSuccess = { onCurrentInstitution(it) }
                    )

    /**
     * A failed lookup counts as "not selected" rather than reaching the error handler.
     */
    fun isCurrentInstituteSelected(onIsCurrentInstitutionSelected: (Boolean) -> Unit): Disposable =
            sessionManager.isCurrentInstituteSelected()
                    .subscribeBy(
                            onError = { onIsCurrentInstitutionSelected(false) },
                            onSuccess = { onIsCurrentInstitutionSelected(it) }
                    )

    /**
     * Sets the user's current institute based on the [institutionId]
     */
    fun setCurrentInstitute(institutionId: String, onSuccess: () -> Unit): Disposable =
            sessionManager.setCurrentInstitute(institutionId)
                    .subscribeBy(onComplete = { onSuccess() })

    /**
     * Clears the user's session and removes the current user.
     */
    fun logout(
            message: String? = "",
            onLogOutComplete: (message: String?) -> Unit = defaultOnLogout
    ) {
        // Intercom is unregistered before the completion callback, so the next screen starts with
        // no Intercom user. The subscription is not kept and is not disposed with the view model.
        sessionManager.logout().onErrorComplete().subscribe {
            // Unregister user from Intercom.
            IntercomManager.unRegisterUser()

            onLogOutComplete(message)
        }
    }

    // endregion


    /**
     * Checks if the user can send a message.
     */
    fun checkCanSendMessage() {
        getLoggedInUser().subscribeBy(onError = { onError(it) }) { user ->
            if (user.isContact) {
                // For contacts, sending is allowed if the permission is granted for at least one
                // child. With no children the map is empty, any() returns false, and
                // canSendMessage stays false.
                val children = user.children.map { it.id }
                isPermissionsGranted(
                        userPermissionsForChildren = listOf("send_message"),
                        childrenIDs = children,
                        onResult = { result ->
                            canSendMessage = result.second.values.any { it }
                            checkCanSendMessageObservable.onNext(canSendMessage)
                        })
            } else {
                isPermissionsGranted(listOf("send_message")) { permissions ->
                    canSendMessage = permissions["send_message"] ?: false
                    checkCanSendMessageObservable.onNext(canSendMessage)
                }
            }
        }
    }


    /**
     * Downloads the file at [downloadUrl] of [mediaType] (e.g. image, video, or
     * report) with the provided [fileName].
     */
    fun downloadFile(
            downloadUrl: String,
            mediaType: Int,
            fileName: String,
            needsAuth: Boolean = true,
            onDownloadComplete: (Uri) -> Unit = {}
    ) {
        val downloadManager: IMediaDownloadManager
                by getApplication<App>().kodein.instance()

        // Maps MediaModel file types to the download manager's type codes. Anything unmatched
        // falls into the default code 3.
        val type = when (mediaType) {
            MediaModel.FILE_TYPE_IMAGE -> 1
            MediaModel.FILE_TYPE_VIDEO -> 2
            MediaModel.FILE_TYPE_REPORT -> 4
            MediaModel.FILE_TYPE_DOCUMENT_XLS -> 5
            MediaModel.FILE_TYPE_DOCUMENT_XLSX -> 6
            MediaModel.FILE_TYPE_DOCUMENT_CSV -> 7
            else -> 3
        }
        downloadManager.enqueue(
                downloadUrl,
                type,
                fileName,
                needsAuth,
                onDownloadComplete
        )
    }

    fun downloadFie(url: String, fileName: String, mimeType: String) {
        val filesDownloadManager: IFilesDownloadManager by getApplication<App>().kodein.instance()
        filesDownloadManager.enqueue(url, fileName, mimeType)
    }

    fun restart() {
        val application = getApplication<Application>()
        // Starting from the Application context needs the new-task flag. Clear-task makes
        // MainActivity the only activity left.
        application.startActivity(application.intentFor<MainActivity>().clearTask().newTask())
    }

    /**
     * True only when the HMS availability check returns SUCCESS. Any other result, such as missing
     * or outdated services, gives false.
     */
    fun isHmsAvailable() = (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(getApplication<Application>())
            == com.huawei.hms.api.ConnectionResult.SUCCESS)
    // endregion
}
