/*
 * Drives an add-child form: on start it loads the institution's rooms and the contact roles, and
 * builds a two-entry gender list. The screen then pushes form values in through the setters. On
 * the add action it needs a loaded role and a passing validation. If a parent email or phone was
 * entered, it asks whether that contact exists, then either links the child to it or creates a new
 * one. Both paths send the same AddChildRequest built from the stored fields and post the returned
 * id to successObservable, with results and errors delivered through BaseViewModel's
 * subscribeSingle callbacks.
 */
package eu.soldebex.android.app.children.add.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.contacts.CheckContactAlreadyExistParams
import com.soldebex.domain.children.data.CreateChildParams
import com.soldebex.domain.entities.AddChildRequest
import com.soldebex.domain.entities.ChildContactRoleModel
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.Gender
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ContactRoleView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.core.domain.validation.ValidationUtils

/**
 * Holds the form state between the setter calls and the add action, and needs its use cases and
 * mapper injected, which Factory does.
 */
class AddChildViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadRoomsUseCase: SingleUseCase<List<ClassModel>, Params>,
    private val loadRoles: BaseSingleUseCase<List<ChildContactRoleModel>, Params>,
    private val rolesModelMapper: ModelMapper<ContactRoleView, ChildContactRoleModel>,
    private val checkContactAlreadyExistUseCase: BaseSingleUseCase<Pair<Boolean, String>, CheckContactAlreadyExistParams>,
    private val createNewChild: BaseSingleUseCase<Pair<String, ClassChild>, CreateChildParams>,
    private val linkNewChildToExistContact: BaseSingleUseCase<Pair<String, ClassChild>, CreateChildParams>,
    private val statusUpdatedPublisher: IStatusUpdatedPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {
    /**
     * Set only by onLoadRolesSuccess, so reading it before roles load throws. addBtnClicked checks
     * isInitialized for this reason.
     */
    lateinit var role: ContactRoleView
    var room: ClassModel? = null
    /**
     * May be rewritten during validation to the number returned by the phone validator, so the
     * request carries that form rather than the raw input.
     */
    private var parentEmailMobile = ""
    private var parentName = ""
    /**
     * -1 marks an unset date. validateInput rejects any value <= 0, so an unset -1 and an epoch 0
     * both fail.
     */
    private var childBirthDate: Long = -1
    private var childStartDate: Long = -1
    var childName: String = ""
    /**
     * Compared with currentRoomId after a successful create or link. The added-child status is
     * published only when the chosen room still equals this one.
     */
    var initialRoomId = ""
    var currentRoomId = ""
    var gender = ""
    var classesList: List<ClassModel> = ArrayList()
    val loadRolesSuccessObservable = MutableLiveData<List<ContactRoleView>>()
    val successObservable = MutableLiveData<String>()
    val setCurrentRoom = MutableLiveData<String>()
    var genderList: List<Gender> = listOf()
    lateinit var itemId: String
    var institutionId = ""
    /**
     * Stays null until validateInput runs. Validation sets MAIL, PHONE or NONE from the entered
     * value, or null for a no-login role with nothing typed.
     */
    var contactType: ContactType? = null
    var institutionModel: InstitutionModel = InstitutionModel()

    /**
     * Ignores args. The room and role loads run as separate subscriptions, so either may finish
     * first.
     */
    override fun start(args: Map<String, Any>) {
        loadCurrentInstituteClasses()
        loadRoles()
        buildGenderList()
    }

    /**
     * Each Gender pairs a display string with the value that onGenderSelected is expected to
     * receive.
     */
    private fun buildGenderList() {
        val male = Gender(getString(R.string.male), getString(R.string.male_input))
        val female = Gender(getString(R.string.female), getString(R.string.female_input))
        genderList = listOf(male, female)
    }

    private fun loadCurrentInstituteClasses() {
        // institutionId is stored before the rooms load starts. A null institute leaves the id
        // empty and falls back to a default InstitutionModel, whose countryCode is later used for
        // phone validation.
        getCurrentInstitute { instituteModel ->
            institutionId = instituteModel?.id.orEmpty()
            loadInstituteClasses()
            institutionModel = instituteModel ?: InstitutionModel()
        }
    }

    private fun loadInstituteClasses() {
        setLoadingVisible(true)
        val single = loadRoomsUseCase.getSingle()
        subscribeSingle(single, { classList ->
            classesList = classList.toMutableList()
            // Preselects the room whose id matches currentRoomId. If none matches, room is null
            // and a null name is posted to setCurrentRoom.
            room = classesList.firstOrNull { it.id == currentRoomId }
            setCurrentRoom.postValue(room?.name)
            setLoadingVisible(false)
        }, { throwable ->
            setLoadingVisible(false)
            val error = getErrorMessage(throwable)
            notifyErrorObserver(error, 0)
        })
    }


    enum class ContactType {
        MAIL, PHONE, NONE
    }

    fun addBtnClicked() {
        // Returns silently until roles have loaded, because validation and the request both read
        // role.
        if (!::role.isInitialized) return
        validateInput {
            setLoadingVisible(true)
            // When the type is MAIL the value goes in the first slot of the params. For PHONE,
            // NONE or null it goes in the second.
            val contactParams: CheckContactAlreadyExistParams =
                if (contactType == ContactType.MAIL) CheckContactAlreadyExistParams(parentEmailMobile, null)
                else CheckContactAlreadyExistParams(null, parentEmailMobile)

            // An empty value skips the existence check and always creates a new child. For
            // example, a no-login role with no email or phone goes straight to callAddChild.
            if (parentEmailMobile.isNotEmpty()) {
                val single = checkContactAlreadyExistUseCase.getSingle(contactParams)
                subscribeSingle(
                    single,
                    { result ->
                        // An already known contact gets the child linked instead of a new contact
                        if (result.first) callLinkChildToExistContact() else callAddChild()
                    },
                    { throwable ->
                        setLoadingVisible(false)
                        val errorMsg = getErrorMessage(throwable)
                        notifyErrorObserver(errorMsg, 0)
                    }
                )
            } else {
                callAddChild()
            }
        }
    }


    /**
     * Every field is read at call time, so the request reflects whatever validation left in
     * parentEmailMobile and contactType.
     */
    private fun buildRequestModel(): AddChildRequest {
        return AddChildRequest.Builder()
            .instituteId(institutionId)
            .birthDate(childBirthDate)
            .classRoomId(currentRoomId)
            .fullName(childName)
            .startDate(childStartDate)
            .gender(gender)
            .contact(buildContactModel())
            .build()
    }

    /**
     * After a passing validation, a login role always yields MAIL or PHONE here. The else branch
     * is reached when contactType is null or NONE.
     */
    private fun buildContactModel(): Contact? {
        return when (contactType) {
            ContactType.MAIL -> {
                // Converts the selected view role to the domain model with the same mapper that
                // loaded the roles.
                val contactModel = role.mapFromWith(rolesModelMapper)
                Contact(
                    fullName = parentName,
                    hasLogin = hasLogin(),
                    role = contactModel,
                    email = parentEmailMobile
                )
            }
            ContactType.PHONE -> {
                val contactModel = role.mapFromWith(rolesModelMapper)
                Contact(
                    fullName = parentName,
                    hasLogin = hasLogin(),
                    role = contactModel,
                    mobileNumber = parentEmailMobile
                )
            }
            else -> {
                // Sends no contact when the role has no login and neither a name nor an email or
                // phone was given. Otherwise a contact is sent with the value in mobileNumber.
                if (!hasLogin() && parentName.isEmpty() && parentEmailMobile.isEmpty()) null
                else {
                    val contactModel = role.mapFromWith(rolesModelMapper)
                    Contact(
                        fullName = parentName,
                        hasLogin = hasLogin(),
                        role = contactModel,
                        mobileNumber = parentEmailMobile
                    )
                }
            }
        }
    }


    // The "NoAccess" role marks a contact without a login
    private fun hasLogin() = role.code != "NoAccess"

    /**
     * Also reached from addBtnClicked when the existence check reports no match. The result's
     * first element is posted as the success value, and its second element is the ClassChild.
     */
    internal fun callAddChild() {
        setLoadingVisible(true)
        val addChildSuccess = createNewChild.getSingle(CreateChildParams(buildRequestModel()))
        subscribeSingle(addChildSuccess, { classChild ->
            setLoadingVisible(false)
            // For example, with initialRoomId "A" and the user switching to "B", the new child is
            // not announced to status listeners, but success is still posted.
            if (currentRoomId == initialRoomId)
                statusUpdatedPublisher.notifyChildAdded(classChild.second)
            successObservable.postValue(classChild.first)
        }, { throwable: Throwable ->
            setLoadingVisible(false)
            val errorMsg = getErrorMessage(throwable)
            notifyErrorObserver(errorMsg, 0)
        })
    }

    /**
     * Same flow as callAddChild but through the link use case. It is chosen when the existence
     * check's first element is true.
     */
    internal fun callLinkChildToExistContact() {
        setLoadingVisible(true)
        val linkToExist =
            linkNewChildToExistContact.getSingle(CreateChildParams(buildRequestModel()))
        subscribeSingle(linkToExist, {
            setLoadingVisible(false)
            if (currentRoomId == initialRoomId)
                statusUpdatedPublisher.notifyChildAdded(it.second)
            successObservable.postValue(it.first)
        }, { throwable: Throwable ->
            setLoadingVisible(false)
            val errorMsg = getErrorMessage(throwable)
            notifyErrorObserver(errorMsg, 0)
        })
    }

    /**
     * Unlike the rooms load, this does not turn the loading flag on. It only clears it when done.
     */
    private fun loadRoles() {
        val observable = loadRoles.getSingle()
        subscribeSingle(observable, { rolesList ->
            setLoadingVisible(false)
            // Converts domain roles to view roles, then hands over a mutable copy so the no-access
            // role can be appended.
            onLoadRolesSuccess(rolesList.mapToWith(rolesModelMapper).toMutableList())
        }, { throwable: Throwable ->
            setLoadingVisible(false)
            val errorMsg = getErrorMessage(throwable)
            notifyErrorObserver(errorMsg, 0)
        })
    }

    private fun onLoadRolesSuccess(rolesList: MutableList<ContactRoleView>) {
        // "NoAccess" is appended to the loaded roles and selected by default
        val noAccess = ContactRoleView("NoAccess", getString(R.string.no_access), code = "NoAccess")
        role = noAccess
        rolesList.add(noAccess)
        loadRolesSuccessObservable.postValue(rolesList)
    }

    /**
     * Only records the id. The room field is not updated here.
     */
    fun roomSelected(id: String) {
        currentRoomId = id
    }

    fun onGenderSelected(item: String) {
        gender = item
    }

    fun setBirthDayDate(birthdayDate: Long) {
        this.childBirthDate = birthdayDate
    }

    fun setStartDate(startDate: Long) {
        this.childStartDate = startDate
    }

    fun setContactEmailMobile(emailMobile: String) {
        parentEmailMobile = emailMobile
    }

    fun setContactName(contactName: String) {
        this.parentName = contactName
    }

    fun setName(name: String) {
        this.childName = name
    }

    /**
     * Collects every failing field before reporting, so the screen receives all errors at once.
     * onSuccess runs only when no check failed.
     */
    private fun validateInput(onSuccess: () -> Unit) {
        var validate = true
        val errors = mutableListOf<ValidationError>()
        if (childName.isBlank()) {
            errors.add(
                ValidationError(
                    CHILD_NAME,
                    getString(R.string.required_message)
                )
            )
            validate = false
        }
        // A login role requires both a parent name and an email or phone. A no-login role requires
        // neither, unless a value was typed.
        if (hasLogin()) {
            if (parentName.isBlank()) {
                errors.add(
                    ValidationError(
                        PARENT_NAME,
                        getString(R.string.required_message)
                    )
                )
                validate = false
            }
            if (parentEmailMobile.isBlank()) {
                errors.add(
                    ValidationError(
                        PARENT_EMAIL_MOBILE,
                        getString(R.string.email_or_mobile_error_msg)
                    )
                )
                validate = false
            } else {
                // The value is tested both as email and as phone. If both pass, the email result
                // decides the type.
                val validateEmail = ValidationUtils.validateEmail(parentEmailMobile)
                var validatePhone = false
                // The institution's countryCode is passed to the phone check. validatePhone is
                // read right after this call, so only a callback run before it returns can affect
                // contactType or the error.
                ValidationUtils.validatePhoneNumber(
                    parentEmailMobile,
                    institutionModel.countryCode
                ) { valid, phoneNumber ->
                    validatePhone = valid
                    if (validatePhone) {
                        parentEmailMobile = phoneNumber
                    }
                }
                // Email wins over phone when both checks pass. The no-login branch sets
                // contactType the same way, or clears it when nothing was typed.
                contactType =
                    if (validateEmail) ContactType.MAIL else if (validatePhone) ContactType.PHONE else ContactType.NONE
                // Example: "abc" passes neither check, so an invalid email or mobile error is
                // added against PARENT_EMAIL_MOBILE.
                if (!validatePhone && !validateEmail) {
                    errors.add(
                        ValidationError(
                            PARENT_EMAIL_MOBILE,
                            getString(R.string.invalid_email_mobile_address_msg)
                        )
                    )
                    validate = false
                }
            }
        } else {
            // Cleared first so a type left from an earlier attempt with a login role does not
            // carry over when nothing is typed.
            contactType = null
            // For a no-login role the value is optional. Once given, it must be a valid email or
            // phone, and then a parent name becomes required too.
            if (parentEmailMobile.isNotBlank()) {
                val validateEmail = ValidationUtils.validateEmail(parentEmailMobile)
                var validatePhone = false
                ValidationUtils.validatePhoneNumber(
                    parentEmailMobile,
                    institutionModel.countryCode
                ) { valid, phoneNumber ->
                    logDebug(this, "$phoneNumber $valid")
                    validatePhone = valid
                    if (validatePhone) {
                        parentEmailMobile = phoneNumber
                    }
                }
                contactType =
                    if (validateEmail) ContactType.MAIL else if (validatePhone) ContactType.PHONE else ContactType.NONE
                if (!validatePhone && !validateEmail) {
                    errors.add(
                        ValidationError(
                            PARENT_EMAIL_MOBILE,
                            getString(R.string.invalid_email_mobile_address_msg)
                        )
                    )
                    validate = false
                } else if (parentName.isBlank()) {
                    errors.add(
                        ValidationError(
                            PARENT_NAME,
                            getString(R.string.required_message)
                        )
                    )
                    validate = false
                }
            }
        }
        if (childBirthDate <= 0) {
            errors.add(
                ValidationError(
                    BIRTHDAY_DATE,
                    getString(R.string.required_message)
                )
            )
            validate = false
        }
        if (childStartDate <= 0) {
            errors.add(
                ValidationError(
                    START_DATE,
                    getString(R.string.required_message)
                )
            )
            validate = false
        }
        if (gender.isBlank()) {
            errors.add(
                ValidationError(
                    GENDER,
                    getString(R.string.required_message)
                )
            )
            validate = false
        }
        // On failure the keyed errors are posted to validationErrorsLiveData and nothing is sent.
        // The loading flag is turned on only inside onSuccess.
        if (validate)
            onSuccess()
        else validationErrorsLiveData.postValue(errors)
    }

    /**
     * Passes its constructor arguments through unchanged to a new AddChildViewModel.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadRoomsUseCase: SingleUseCase<List<ClassModel>, Params>,
        private val loadRoles: BaseSingleUseCase<List<ChildContactRoleModel>, Params>,
        private val rolesModelMapper: ModelMapper<ContactRoleView, ChildContactRoleModel>,
        private val checkContactAlreadyExistUseCase: BaseSingleUseCase<Pair<Boolean, String>, CheckContactAlreadyExistParams>,
        private val createNewChild: BaseSingleUseCase<Pair<String, ClassChild>, CreateChildParams>,
        private val linkNewChildToExistContact: BaseSingleUseCase<Pair<String, ClassChild>, CreateChildParams>,
        private val statusUpdatedPublisher: IStatusUpdatedPublisher
    ) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts a supertype of AddChildViewModel. Any other class
            // makes create throw IllegalArgumentException.
            return if (modelClass.isAssignableFrom(AddChildViewModel::class.java))
                AddChildViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadRoomsUseCase,
                    loadRoles,
                    rolesModelMapper,
                    checkContactAlreadyExistUseCase,
                    createNewChild,
                    linkNewChildToExistContact,
                    statusUpdatedPublisher
                ) as T
            else
                throw IllegalArgumentException("Unknown view model class")
        }
    }

    /**
     * Field keys attached to each ValidationError so the screen can tell which input an error
     * belongs to.
     */
    companion object {
        const val PARENT_NAME = "parent_name"
        const val PARENT_EMAIL_MOBILE = "parent_email_mobile"
        const val CHILD_NAME = "child_name"
        const val BIRTHDAY_DATE = "birthday_date"
        const val START_DATE = "start_date"
        const val GENDER = "gender"
    }
}
