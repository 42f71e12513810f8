/*
 * Backs the employee profile screen: it holds the employee being edited, validates it, may ask the
 * server whether a changed email or mobile can be used, and then sends the edit. UI callbacks
 * write into employeeModelView through the on...Changed setters, and results go back out through
 * PublishSubjects, two LiveData fields and the shared edit-employee publisher. start should run
 * before editing so that photo selection, avatar uploads and class changes from that publisher
 * reach this model; stop drops those subscriptions. setEmployee captures the original email and
 * mobile that later decide whether a server check is needed. getCurrentUser fills institutionId,
 * countryCode and userId, which editing, phone validation and the permission checks read.
 */
package eu.soldebex.android.app.employee.profile.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.employee.CanAddStaffParams
import com.soldebex.domain.entities.CanAddStaffModel
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.EditEmployeeSuccessModel
import com.soldebex.domain.entities.EmployeeModel
import com.soldebex.domain.entities.Nationality
import com.soldebex.domain.entities.exceptions.ItemNotFoundException
import com.soldebex.domain.entities.exceptions.NotAuthorizedException
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.entities.exceptions.ValidationErrorsException
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.employee.profile.state.IEditEmployeeViewPublisher
import eu.soldebex.android.app.employee.profile.state.IEditeEmployeeViewObservable
import eu.soldebex.android.app.entities.CityView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.android.app.entities.EmployeeModelView
import eu.soldebex.android.app.entities.LoginTypeView
import eu.soldebex.android.app.entities.NationalityView
import eu.soldebex.core.domain.date.isAfterDate
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.core.domain.validation.ValidationUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

import kotlin.properties.Delegates

/**
 * The constructor property canAddStaff is the v2 use case that takes CanAddStaffParams, and the
 * private function of the same name below wraps it. A call with a trailing lambda resolves to that
 * function, while canAddStaff.getSingle reaches the use case.
 */
class ViewEmployeeProfileViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val editEmployeeDetailsUseCase: BaseSingleUseCase<EditEmployeeSuccessModel>,
    private val loadCountries: SingleUseCase<List<Country>>,
    private val loadNationalities: SingleUseCase<List<Nationality>>,
    private val nationalityModelMapper: ModelMapper<Nationality, NationalityView>,
    private var employeeModelMapper: ModelMapper<EmployeeModelView, EmployeeModel>,
    private val countriesModelMapper: ModelMapper<Country, CountryView>,
    private val editEmployeeViewPublisher: IEditEmployeeViewPublisher,
    private val editEmployeeViewObservable: IEditeEmployeeViewObservable,
    private val canAddStaff: com.soldebex.domain.base.v2.BaseSingleUseCase<CanAddStaffModel, CanAddStaffParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * These keys tell the view which input a validationErrorObservable message belongs to.
     * REG_DATE carries the error about the order of the registration and last dates.
     */
    enum class InputField {
        NAME, EMAIL, BIRTH_DATE, REG_DATE, MOBILE
    }

    enum class NavigationEvent {
        EMPLOYEE_PROFILE
    }

    /**
     * validateInput derives this from which contact is valid, with email taking priority over
     * mobile. canAddStaff reads it to pick which value to send and which captured value to compare
     * against.
     */
    enum class ContactType {
        MAIL, PHONE, NONE
    }

    /**** VARIABLES ****/
    var canEditEmployeeProfile = false
    var canCreateEmployeeProfile = false
    var canViewEmployeeProfile = false
    /**
     * setEmployee sets these two flags so that the contact used as the login type cannot be
     * edited. For example, an EMAIL login gives canEditEmail false and canEditMobileNumber true.
     */
    var canEditEmail = false
    var canEditMobileNumber = false
    var firstRun = false
    /**
     * onCanAddSuccess fills this from the matched user's role, and resets it to null when that
     * user has no role id.
     */
    var currentRoleID: String? = null
    var contactType: ContactType? = null
    var viewMode = false
    /**
     * This is the single mutable employee that every setter writes into and that editEmployee maps
     * and sends; setEmployee replaces the instance.
     */
    var employeeModelView = EmployeeModelView()
    var institutionAvatar: String = ""
    var institutionName: String = ""
    /**
     * getCurrentUser fills this, and it stays empty until then. editEmployee copies it into the
     * employee just before sending.
     */
    var institutionId: String = ""
    /**
     * validateInput passes this to the phone number validator, so mobiles are checked against the
     * institution's country.
     */
    var countryCode: String = ""
    /**
     * This is compared with the employee id when deciding edit rights, so a user can edit their
     * own profile.
     */
    var userId: String = ""
    /**** OBSERVABLES ****/
    val fileUploadSuccessObservable = PublishSubject.create<String>()
    val validationErrorObservable = PublishSubject.create<Pair<InputField, String>>()
    val loadNationalitySuccessObservable = PublishSubject.create<List<NationalityView>>()
    val loadCountriesSuccessObservable = PublishSubject.create<List<CountryView>>()
    val loadCitiesSuccessObservable = PublishSubject.create<List<CityView>>()
    val toggleEmployeeProfileFragmentViewModeObservable = PublishSubject.create<Boolean>()
    val editEmployeeDetailsSuccessObservable = PublishSubject.create<Boolean>()
    val loadEmployeePermissionsGrantedSuccessObservable = PublishSubject.create<Boolean>()
    val navigationEventObservable = PublishSubject.create<NavigationEvent>()
    val fullScreenLoadingVisibleObservable = PublishSubject.create<Boolean>()
    /**
     * The Triple holds the message, a flag that is false only when the matched user's role type is
     * "institution", and 0. postValue lets it be set from any thread, and LiveData keeps the last
     * value for new observers.
     */
    val notifyExistInMultiInstitutes = MutableLiveData<Triple<String,Boolean,Int>>()
    val notifyToShowRoles = MutableLiveData<Int>()
    /**** PRIVATE FIELDS ****/
    private var compositeDisposable = CompositeDisposable()
    private var currentMail: String? = ""
    private var currentPhone: String? = ""

    override fun start(args: Map<String, Any>) {
        // Clearing first keeps repeated start calls from stacking duplicate subscriptions to the
        // publisher.
        compositeDisposable.clear()
        compositeDisposable.add(editEmployeeViewObservable.subscribeEmployeeAvatarUploadSuccessState { fileUploadSuccessObservable.onNext(it) })
        compositeDisposable.add(editEmployeeViewObservable.subscribePhotoSelectedState { photoSelected = it })
        compositeDisposable.add(editEmployeeViewObservable.subscribeEmployeeClassChangedObservable { onEmployeeClassChanged(it) })
    }

    override fun stop() {
        super.stop()
        compositeDisposable.clear()
        // Resets to false and publishes it, so the shared view state leaves edit mode together
        // with this model.
        viewMode = false
        notifyViewModeChanged(viewMode)
    }

    /**** OBSERVABLES ****/
    override fun setFullScreenLoadingVisible(visible: Boolean) {
        super.setFullScreenLoadingVisible(visible)
        // Emits on the local subject as well, so views that observe only this model see the
        // loading state.
        fullScreenLoadingVisibleObservable.onNext(visible)
    }

    /**
     * Only the publisher subscription made in start sets this; editEmployeeDetails reads it to
     * decide whether the avatar is sent.
     */
    var photoSelected = false

    /**** ACTIONS ****/
    fun editEmployeeDetails() {
        // Without a newly selected photo, the avatar is blanked, so the request carries an empty
        // avatar rather than the loaded value.
        if (!photoSelected) {
            employeeModelView.avatar = ""
        }
        // Validation must pass first, then canAddStaff either skips the server check or runs it.
        // editEmployee is then called from canAddStaff's callback or from onCanAddSuccess when the
        // server finds no existing user; any failing step ends with an error event instead.
        validateInput(employeeModelView) { canAddStaff { editEmployee() } }
    }

    fun editEmployee() {
        // Set before mapping because the mapper reads the employee, and the request needs the
        // current institution.
        employeeModelView.institutionId = institutionId
        subscribeSingle(editEmployeeDetailsUseCase.getSingle(Params(
            "employee_id" to employeeModelView.id,
            "employee" to employeeModelView.mapFromWith(employeeModelMapper)
        )), {
            setLoadingVisible(false)
            onEditEmployeeDetailsSuccess(it)
        }, {
            setLoadingVisible(false)
            // Every exception type reports its own message with 0.
            when (it) {
                is ItemNotFoundException -> {
                    notifyError(it.getErrorMessage(), 0)
                }
                is NotAuthorizedException -> {
                    notifyError(it.getErrorMessage(), 0)
                }
                is ParseResponseException -> {
                    notifyError(it.getErrorMessage(), 0)
                }
                is ValidationErrorsException -> {
                    notifyError(it.getErrorMessage(), 0)
                }
                else -> {
                    notifyError(it.getErrorMessage(), 0)
                }
            }
        })
    }

    /**
     * The Disposable is returned to the caller rather than added to compositeDisposable, so the
     * caller owns disposal. On success the list is mapped to views and emitted on
     * loadNationalitySuccessObservable.
     */
    fun loadNationality(): Disposable = loadNationalities.getSingle().subscribeBy(
            onSuccess = {
                setLoadingVisible(false)
                onloadNationalitiesSuccess(it.mapFromWith(nationalityModelMapper))
            },
            onError = {
                setLoadingVisible(false)
                when (it) {
                    is NotAuthorizedException -> {
                        notifyError(it.getErrorMessage(), 0)
                    }
                    else -> {
                        notifyError(it.getErrorMessage(), 0)
                    }
                }
            }
    )

    /**
     * Same pattern as loadNationality: the caller disposes, and the mapped list goes to
     * loadCountriesSuccessObservable.
     */
    fun loadCountries(): Disposable = loadCountries.getSingle().subscribeBy(
            onSuccess = {
                setLoadingVisible(false)
                onloadCountriesSuccess(it.mapFromWith(countriesModelMapper))
            },
            onError = {
                setLoadingVisible(false)
                when (it) {
                    is NotAuthorizedException -> {
                        notifyError(it.getErrorMessage(), 0)
                    }
                    else -> {
                        notifyError(it.getErrorMessage(), 0)
                    }
                }
            }
    )

    fun getCurrentUser() {
        // Errors are ignored, leaving the institution fields and userId at their previous values.
        getLoggedInUser().subscribeBy(
            onError = {},
            onSuccess = {
                getCurrentInstitute({
                    institutionId = it.id.toString()
                    institutionName = it.name ?: ""
                    institutionAvatar = it.avatar ?: ""
                    countryCode = it.countryCode ?: ""
                })
                userId = it.id ?: "1"
            }
        )
    }

    /**
     * Call this after getCurrentUser and setEmployee, because edit rights compare userId with the
     * employee id and read its withdrawn flag.
     */
    fun checkUserEmployeePermissions() {
        val userPermissions = getUserEmployeePermissions()
        isPermissionsGranted(userPermissions) { notifyUserEmployeePermissionsGranted(userPermissions, it) }
    }

    private fun notifyUserEmployeePermissionsGranted(
        inputArrayList: List<String>,
        permissions: Map<String, Boolean>
    ) {
        for (permission in inputArrayList) {
            when (permission) {
                "view_staff_profile" -> {
                    // A key missing from the result map counts as not granted.
                    canViewEmployeeProfile =
                        permissions["view_staff_profile"] ?: false
                }
                "create_staff" -> {
                    canCreateEmployeeProfile =
                        permissions["create_staff"] ?: false
                }

                "edit_staff" -> {
                    // Editing is allowed when the permission is granted or the logged-in user is
                    // this employee, and never for a withdrawn employee. For example, edit_staff
                    // false, userId equal to the employee id, and not withdrawn gives true.
                    canEditEmployeeProfile =
                        (permissions["edit_staff"] ?: false
                                || userId == employeeModelView.id) && !employeeModelView.isWithdrawn
                }
            }
        }
        // Emitted after all flags are assigned, so subscribers can read them.
        loadEmployeePermissionsGrantedSuccessObservable.onNext(true)
    }

    private fun getUserEmployeePermissions(): List<String> {
        return listOf(
            "view_staff_profile",
            "edit_staff",
            "create_staff"
        )
    }


    fun onEditEmployeeDetailsSuccess(editEmployeeSuccessModel: EditEmployeeSuccessModel) {
        // Republishes the current viewMode so the shared view state matches this model after
        // saving.
        notifyViewModeChanged(viewMode)
        editEmployeeDetailsSuccessObservable.onNext(true)
        editEmployeeViewPublisher.notifyEditEmployeeSuccess(editEmployeeSuccessModel)
    }

    fun onloadNationalitiesSuccess(list: List<NationalityView>) {
        loadNationalitySuccessObservable.onNext(list)
    }

    fun onloadCountriesSuccess(list: List<CountryView>) {
        loadCountriesSuccessObservable.onNext(list)
    }


    private fun validateInput(
        employee: EmployeeModelView,
        onSuccess: () -> Unit
    ) {

        // hasErrors starts true and each failed check sets it false, and onSuccess runs only while
        // it is still true. Every check runs, so each invalid field gets its own message.
        var hasErrors = true
        var validMobileNumber = false

        if (employee.fullName.isBlank()) {
            validationErrorObservable.onNext(Pair(InputField.NAME, getString(R.string.required_message)))
            hasErrors = false
        }

        // The login contact is required only when the employee has a role id. For example, a role
        // with an EMAIL login and a blank email emits a required EMAIL error.
        if (employee.role.id.isNotBlank()) {

            if (employee.loginType == LoginTypeView.EMAIL &&
                employee.email.isBlank()
            ) {
                validationErrorObservable.onNext(Pair(InputField.EMAIL, getString(R.string.required_message)))
                hasErrors = false
            }

            if (employee.loginType == LoginTypeView.MOBILE &&
                employee.mobile.isBlank()
            ) {
                validationErrorObservable.onNext(Pair(InputField.MOBILE, getString(R.string.required_message)))
                hasErrors = false
            }

        }

        var validEmail = false

        // Any non-empty email is format-checked, even when email is not the login type.
        if (employee.email.isNotEmpty()) {
            validEmail = ValidationUtils.validateEmail(employee.email)
            if (!validEmail) {
                validationErrorObservable.onNext(Pair(InputField.EMAIL, getString(R.string.invalid_email_address)))
                hasErrors = false
            }
        }

        if (employee.mobile.isNotEmpty()) {
            // The result arrives through the callback, and the flag it sets feeds contactType
            // below.
            ValidationUtils.validatePhoneNumber(employee.mobile, countryCode) { validation, _ ->
                validMobileNumber = validation
                if (!validMobileNumber) {
                    hasErrors = false
                    // mark field is invalid
                    validationErrorObservable.onNext(Pair(InputField.MOBILE, getString(R.string.invalid_mobile_number)))
                }
            }
        }
        // Email takes priority: with a valid email and a valid mobile the type is MAIL, and with
        // neither valid, or both empty, it is NONE.
        contactType = when {
            validEmail -> {
                ContactType.MAIL
            }
            validMobileNumber -> {
                ContactType.PHONE
            }
            else -> {
                ContactType.NONE
            }
        }

        // A zero in either date means it is unset and skips the check. With both dates set, an
        // error is raised when isAfterDate(registerationDate, lastDate) returns true.
        if(employee.registerationDate > 0L && employee.lastDate > 0L ) {
            if (isAfterDate(employee.registerationDate,employee.lastDate)){
                hasErrors = false
                validationErrorObservable.onNext(Pair(InputField.REG_DATE,
                    getString(R.string.last_date_cannot_be_before_registration_date)))
            }
        }

        if (hasErrors) {
            onSuccess()
        }
    }

    /**** OBSERVABLES NOTIFIERS ****/
    fun notifyViewModeChanged(state: Boolean) {
        editEmployeeViewPublisher.notifyViewModeToggleState(state)
    }

    fun notifyCancelEditButtonState(state: Boolean) {
        editEmployeeViewPublisher.notifyCancelEditButtonState(state)
    }

    fun notifyRegLastDateValidation(message: String) {
        editEmployeeViewPublisher.notifyRegLastDateValidation(message)
    }

    fun notifyRegLastDateViewModeChanged(state: Boolean) {
        editEmployeeViewPublisher.notifyRegLastDateViewModeChanged(state)
    }

    /**** SETTERS ****/
    fun setEmployee(employee: EmployeeModelView) {
        employeeModelView = employee
        canEditEmail = employee.loginType != LoginTypeView.EMAIL
        canEditMobileNumber = employee.loginType != LoginTypeView.MOBILE
        // These captured values are what canAddStaff compares against to decide whether the
        // contact changed. The mobile field is captured here, matching the field the comparison
        // uses.
        currentMail = employee.email
        currentPhone = employee.mobile
    }

    fun copyEmployee(employee: EmployeeModelView) {
        employeeModelView.copy(employee)
    }

    fun onEmployeeFullNameChanged(fullName: String) {
        employeeModelView.fullName = fullName
    }

    fun onEmployeeAvatarChanged(avatar: String) {
        employeeModelView.avatar = avatar
    }

    fun onEmployeeBirthplaceChanged(birthplace: String) {
        employeeModelView.birthplace = birthplace
    }

    fun onEmployeeEmailChanged(email: String) {
        employeeModelView.email = email
    }

    fun onEmployeeBirthDateChanged(birthdate: Long) {
        employeeModelView.birthdate = birthdate
    }

    fun onEmployeeMobileNumberChanged(mobileNumber: String) {
        employeeModelView.mobile = mobileNumber
    }

    fun onEmployeePhoneNumberChanged(phoneNumber: String) {
        employeeModelView.phone = phoneNumber
    }

    fun onEmployeeNationalityChanged(nationality: NationalityView) {
        employeeModelView.nationality = nationality
    }

    fun onEmployeePreferredLanguageChanged(preferredLanguage: String) {
        employeeModelView.preferredLanguage = preferredLanguage
    }

    fun onEmployeeOtherLanguagesChanged(otherLanguages: String) {
        employeeModelView.otherLanguages = otherLanguages
    }

    fun onEmployeeSpecialNotesChanged(specialNotes: String) {
        employeeModelView.extraInformation = specialNotes
    }

    fun onEmployeeStreetChanged(street: String) {
        employeeModelView.street = street
    }

    fun onEmployeeZipcodeChanged(zipcode: String) {
        employeeModelView.zipcode = zipcode
    }

    fun onEmployeeCountryChanged(country: CountryView) {
        employeeModelView.country = country
    }

    fun onEmployeeCityChanged(city: CityView) {
        employeeModelView.city = city
    }

    fun onEmployeeClassChanged(classModel: ClassView) {
        employeeModelView.classModel = classModel
    }

    fun onEmployeeWorkNumberChanged(workNumber: String) {
        employeeModelView.workNumber = workNumber
    }

    private fun canAddStaff(onSuccess: () -> Unit) {

        // Default params remain for NONE or null; the server check is not run in that case anyway.
        var params = CanAddStaffParams()
        when (contactType) {
            ContactType.PHONE -> params = CanAddStaffParams(null, employeeModelView.mobile)
            ContactType.MAIL -> params = CanAddStaffParams(employeeModelView.email, null)
            else -> {}
        }

        /*** EMAIL & PHONE has not changed Case, as it's existing */
        var hasChanged = false

        when (contactType) {
            ContactType.PHONE -> {
                hasChanged =
                    currentPhone != employeeModelView.mobile
            }
            ContactType.MAIL -> {
                hasChanged =
                    currentMail != employeeModelView.email

            }
            ContactType.NONE, null -> {
                hasChanged =
                    false
            }
        }
        // The server check runs only for an employee without a role id whose valid contact differs
        // from the one captured in setEmployee; for example, MAIL with an unchanged email goes
        // straight to onSuccess. On the server path onSuccess is never called, and onCanAddSuccess
        // decides whether to edit.
        if (employeeModelView.role.id.isEmpty() && contactType != ContactType.NONE && hasChanged) {
            subscribeSingle(
                canAddStaff.getSingle(params),
                { onCanAddSuccess(it) },
                { notifyErrorObserver(it.getErrorMessage(), 0) })
        } else
            onSuccess()
    }

    private fun onCanAddSuccess(canAddStaffModel: CanAddStaffModel) {
        // When adding is refused, the server message is shown, or an empty string if there is
        // none.
        when (canAddStaffModel.canAdd) {
            false -> {
                notifyErrorObserver(canAddStaffModel.message ?: "", 0)
            }
            true -> {

                // No existing user means the contact is free, so the edit is sent right away.
                if (canAddStaffModel.user == null) {
                    editEmployee()
                } else if (canAddStaffModel.user != null) {

                    if(canAddStaffModel.user?.institutions != null) {
                        // Only a matched user with at least one institution is reported, and the
                        // first institution's name replaces institutionName.
                        if (!canAddStaffModel.user!!.institutions?.isNullOrEmpty()!!) {
                            currentRoleID = canAddStaffModel.user!!.role?.id ?: ""
                            institutionName =
                                canAddStaffModel.user?.institutions?.first()?.name ?: ""
                            // When the user has a role id, the Triple flag is false for role type
                            // "institution" and true otherwise. Without a role id, currentRoleID
                            // is cleared and the flag is true.
                            if (canAddStaffModel.user?.role != null && canAddStaffModel.user?.role?.id?.isNotEmpty()!!) {
                                if (canAddStaffModel.user?.role?.roleType == "institution") {
                                    notifyExistInMultiInstitutes.postValue(
                                        Triple(
                                            getString(R.string.staff_email_already_exists),
                                            false, 0
                                        )
                                    )
                                } else {
                                    notifyExistInMultiInstitutes.postValue(
                                        Triple(
                                            getString(R.string.staff_email_already_exists),
                                            true, 0
                                        )
                                    )

                                }
                            } else {
                                currentRoleID = null
                                notifyExistInMultiInstitutes.postValue(
                                    Triple(
                                        getString(R.string.staff_email_already_exists),
                                        true, 0
                                    )
                                )
                            }
                        }
                    }
                }

            }
            else -> {}
        }
    }

}
