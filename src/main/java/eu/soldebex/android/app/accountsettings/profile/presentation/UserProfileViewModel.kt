/*
 * start subscribes to country picks and then loads the user. The form copies its fields into the
 * private user copy with saveInoutFieldsChanges and an uploaded avatar's name with
 * onUserAvatarChanged, and editUserProfile sends that copy. So saveInoutFieldsChanges must run
 * before editUserProfile for the edits to reach the server. Photo upload runs separately in
 * selectPhoto, which reports progress, completion and size errors through LiveData. Its Disposable
 * is kept so that a new pick or cancelUpload stops the running upload, and stop disposes both
 * subscriptions held here.
 */
package eu.soldebex.android.app.accountsettings.profile.presentation

import android.app.Application
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.accountsettings.IUserStateObservable
import com.soldebex.domain.accountsettings.IUserStatePublisher
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.exceptions.FileSizeTooLargeException
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadConstants
import com.soldebex.domain.upload.UploadInfo
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.errors.PresentationError
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.UserViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.Disposable

/**
 * The logged-in user's own profile: loads it, takes the edited fields and a new avatar, and saves
 * them.
 */
class UserProfileViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadUserProfileDetailsUseCase: BaseSingleUseCase<User>,
    private val editUserProfileUseCase: BaseSingleUseCase<String>,
    private val uploadPhoto: ObservableUseCase<UploadInfo>,
    private val userModelMapper: ModelMapper<User, UserViewModel>,
    private val userStatePublisher: IUserStatePublisher,
    private val userStateObservable: IUserStateObservable,
    @Suppress("unused") private val uploadPhotoUseCase: ObservableUseCase<UploadInfo>,
    @Suppress("unused") private val uploadVideo: ObservableUseCase<UploadInfo>,
    @Suppress("unused") private val uploadDocument: ObservableUseCase<UploadInfo>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    enum class InputField { NAME, PHOTO }

    val loadUserProfileDataLiveData = MutableLiveData<Boolean>()
    val loadUsersSuccessLiveData = MutableLiveData<UserViewModel>()
    val editUserProfileSuccessLiveData = MutableLiveData<String>()
    val countrySelectedLiveData = MutableLiveData<Country>()
    /**
     * Carries NAME when the stored name is blank at save time, and PHOTO when the upload fails as
     * too large.
     */
    val validationErrorLiveData = MutableLiveData<Pair<InputField, String>>()
    /**
     * Progress values from UploadInfo emissions that are not yet successful.
     */
    val fileUploadLiveData = MutableLiveData<Int>()
    val fileUploadLoadingVisibleLiveData = MutableLiveData<Boolean>()
    val fileUploadSuccessLiveData = MutableLiveData<String>()
    val canEditMobileLiveData = MutableLiveData<Boolean>()

    /**
     * Form-ready mapping of the loaded user with its avatar kept, unlike user, whose avatar is
     * cleared.
     */
    var userModelView = UserViewModel()
        private set
    /**
     * Set from the loaded user and replaced by each country pick; it reaches user only through
     * saveInoutFieldsChanges.
     */
    var selectedCountryId = ""
        private set
    var selectedCountryName = ""
        private set
    var photoSelected = false

    /**
     * The user as loaded, with the edits of the form copied in before saving.
     */
    private var user = User()
    /**
     * Stored only for the screen through setPhotoUri and getPhoto; selectPhoto uploads the Uri
     * passed to it, not this one.
     */
    private var photoUri: Uri? = null
    private var uploadDisposable: Disposable? = null
    private var countrySelectedDisposable: Disposable? = null

    override fun start(args: Map<String, Any>) {
        // Subscribed before loadUser, so a pick made during loading is stored, but a later load
        // success overwrites selectedCountryId and selectedCountryName with the server's values.
        countrySelectedDisposable = userStateObservable.subscribeCountrySelected { country ->
            selectedCountryId = country.id
            selectedCountryName = country.name
            countrySelectedLiveData.postValue(country)
        }
        loadUser()
    }

    /**
     * Either Disposable may be null, if start never ran or no upload was started.
     */
    override fun stop() {
        countrySelectedDisposable?.dispose()
        uploadDisposable?.dispose()
    }

    private fun loadUser() {
        // Set with value, which LiveData allows only on the main thread; the later updates use
        // postValue.
        loadUserProfileDataLiveData.value = true
        subscribeSingle(loadUserProfileDetailsUseCase.getSingle(Params()), onSuccess = {
            // The avatar sent back holds only a newly uploaded photo name; empty keeps the current one.
            user = it.copy(avatar = "")
            userModelView = userModelMapper.mapFrom(it)
            selectedCountryId = it.countryId
            selectedCountryName = it.countryName
            loadUserProfileDataLiveData.postValue(false)
            loadUsersSuccessLiveData.postValue(userModelView)
        }, onError = {
            loadUserProfileDataLiveData.postValue(false)
            notifyErrorObserver(getErrorMessage(it), PresentationError.ERROR_TEXT)
        })
    }

    /**
     * A contact signs in with the mobile number, so once it is set only staff may change it here.
     */
    fun checkToEnableMobileEdit() {
        // For example, a contact with a blank mobile posts true, a contact with a mobile posts
        // false, and any non-contact posts true.
        subscribeSingle(getLoggedInUser(), onSuccess = {
            canEditMobileLiveData.postValue(!it.isContact || it.mobile.isBlank())
        })
    }

    /**
     * Only name and email are trimmed. The country comes from the last selection, not from a
     * parameter.
     */
    fun saveInoutFieldsChanges(
        name: String,
        email: String,
        street: String,
        zipCode: String,
        city: String,
        workNumber: String,
        homeNumber: String,
        mobile: String
    ) {
        user = user.copy(
            fullName = name.trim(),
            name = name.trim(),
            email = email.trim(),
            street = street,
            zipCode = zipCode,
            cityName = city,
            countryId = selectedCountryId,
            countryName = selectedCountryName,
            workNumber = workNumber,
            phone = homeNumber,
            mobile = mobile
        )
    }

    /**
     * Meant for the name posted on fileUploadSuccessLiveData, so the next save carries the new
     * avatar.
     */
    fun onUserAvatarChanged(photoName: String) {
        user = user.copy(avatar = photoName)
    }

    fun editUserProfile() {
        // Checks only the stored user, so a name typed but not yet copied in through
        // saveInoutFieldsChanges is not seen.
        if (user.fullName.isBlank()) {
            validationErrorLiveData.postValue(InputField.NAME to getString(R.string.required_message))
            return
        }
        setLoadingVisible(true)
        // On success, other listeners are told through userStatePublisher before the screen
        // receives the server's message.
        subscribeSingle(editUserProfileUseCase.getSingle(Params("user" to user)), onSuccess = {
            setLoadingVisible(false)
            userStatePublisher.notifyEditState()
            editUserProfileSuccessLiveData.postValue(it)
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), PresentationError.ERROR_TEXT)
        })
    }

    fun getPhoto(): Uri? = photoUri

    fun setPhotoUri(uri: Uri) {
        photoUri = uri
    }

    /**
     * A null Uri does nothing. A new pick disposes any running upload first, so the old upload's
     * progress no longer reaches the LiveData.
     */
    fun selectPhoto(photo: Uri?, fromCamera: Boolean) {
        if (photo == null) return
        uploadDisposable?.dispose()
        fileUploadLoadingVisibleLiveData.postValue(true)
        val attachment = Attachment(0, "", MediaModel.FILE_TYPE_IMAGE, "", uri = photo, isCaptured = fromCamera)
        uploadDisposable = subscribeObservable(
            uploadPhoto.getObservable(Params(UploadConstants.PARAM_TYPE to UploadConstants.Type.USER, UploadConstants.PARAM_FILE to attachment)),
            onNext = {
                if (it.isSuccess) {
                    // A successful emission ends the upload display and hands its file name to the
                    // screen; earlier emissions only carry progress.
                    fileUploadLoadingVisibleLiveData.postValue(false)
                    fileUploadSuccessLiveData.postValue(it.fileName)
                } else {
                    fileUploadLiveData.postValue(it.progress)
                }
            },
            onError = {
                fileUploadLoadingVisibleLiveData.postValue(false)
                if (it is FileSizeTooLargeException) {
                    // A file that is too large is shown as an error on the photo field, not as a
                    // general error text.
                    validationErrorLiveData.postValue(InputField.PHOTO to getErrorMessage(it))
                } else {
                    notifyErrorObserver(getErrorMessage(it), PresentationError.ERROR_TEXT)
                }
            })
    }

    /**
     * Disposing stops further emissions, so no success or error arrives after cancelling, and the
     * avatar stored in user stays as it was.
     */
    fun cancelUpload() {
        uploadDisposable?.dispose()
        fileUploadLoadingVisibleLiveData.postValue(false)
    }
}
