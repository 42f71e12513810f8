/*
 * Holds the add-staff form and sends its results onward through LiveData. start loads the classes,
 * maps them to views and re-applies the chosen room, or the initial one set beforehand, so its
 * name can be posted. addBtnClicked validates the form, then either posts the role level at once
 * or asks the server about the contact. onCanAddStaff then posts an error, the role level or a
 * confirmation. The view writes staffName and staffEmailMobile directly before a click.
 */
package eu.soldebex.android.app.employee.add.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.employee.CanAddStaffParams
import com.soldebex.domain.entities.CanAddStaffModel
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.core.domain.validation.ValidationUtils

/**
 * First step of adding a staff member: the name, an optional email or mobile number and the room.
 * A contact already known in other institutions is confirmed first; then the role is chosen.
 */
class AddStaffViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadClasses: BaseSingleUseCase<List<ClassModel>, Params>,
    private val canAddStaff: BaseSingleUseCase<CanAddStaffModel, CanAddStaffParams>,
    private val classesViewModelMapper: ModelMapper<ClassModel, ClassView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * How the typed contact was read on the last add click; only addBtnClicked sets it.
     */
    enum class ContactType { MAIL, PHONE, NONE }

    companion object {
        /** Role level of a staff member of one institution. */
        const val INSTITUTION_ROLE_LEVEL = 2
    }

    val successObservable = MutableLiveData<String>()
    /**
     * Posts the name of the chosen room, only once that room is among the loaded classes.
     */
    val setCurrentRoom = MutableLiveData<String>()
    /**
     * Posts the role level to open the roles screen with.
     */
    val notifyToShowRoles = MutableLiveData<Int>()
    /**
     * Message, a flag that is true when the user's role type is not "institution" (also when there
     * is no role), and the role level.
     */
    val notifyExistInMultiInstitutes = MutableLiveData<Triple<String, Boolean, Int>>()

    var staffName = ""
    var staffEmailMobile = ""
    var contactType = ContactType.NONE
        private set
    var currentRoomId = ""
        private set
    /**
     * Used by start only while no room has been chosen.
     */
    private var initialRoomId = ""
    private var classes: List<ClassView> = emptyList()

    override fun start(args: Map<String, Any>) {
        subscribeSingle(loadClasses.getSingle(), onSuccess = {
            classes = it.mapFromWith(classesViewModelMapper)
            setCurrentRoomId(currentRoomId.ifEmpty { initialRoomId })
        }, onError = { notifyErrorObserver(getErrorMessage(it), 0) })
    }

    fun getClassesList(): List<ClassView> = classes

    fun setCurrentRoomId(roomId: String) {
        // The id is kept even when no class matches, while nothing is posted; start calls this
        // again after loading, which posts the name then.
        currentRoomId = roomId
        classes.firstOrNull { it.id == roomId }?.let { setCurrentRoom.postValue(it.name) }
    }

    fun setCurrentRoomId(room: ClassView) = setCurrentRoomId(room.id)

    fun setInitialRoomId(roomId: String) {
        initialRoomId = roomId
    }

    fun addBtnClicked() {
        val errors = mutableListOf<ValidationError>()
        if (staffName.isBlank()) errors.add(ValidationError("staff_name", getString(R.string.required_message)))
        val contact = staffEmailMobile.trim()
        contactType = when {
            contact.isEmpty() -> ContactType.NONE
            contact.contains("@") -> ContactType.MAIL
            else -> ContactType.PHONE
        }
        if (contactType == ContactType.MAIL && !ValidationUtils.validateEmail(contact)) {
            errors.add(ValidationError("staff_email_mobile", getString(R.string.invalid_email_address)))
        }
        // contactType already holds the new reading even when validation fails here.
        if (errors.isNotEmpty()) {
            notifyValidationErrorsObservers(errors)
            return
        }
        // The trimmed contact is kept only after it passes.
        staffEmailMobile = contact
        // Without a contact there is nothing to check on the server.
        if (contactType == ContactType.NONE) {
            notifyToShowRoles.postValue(INSTITUTION_ROLE_LEVEL)
            return
        }
        setLoadingVisible(true)
        val params = if (contactType == ContactType.MAIL) CanAddStaffParams(email = contact) else CanAddStaffParams(mobile = contact)
        subscribeSingle(canAddStaff.getSingle(params), onSuccess = {
            setLoadingVisible(false)
            onCanAddStaff(it)
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * A contact that belongs to someone working in other institutions is confirmed first; the
     * flag tells whether that person's role is one of an institution.
     */
    private fun onCanAddStaff(canAddStaffModel: CanAddStaffModel) {
        val user = canAddStaffModel.user
        when {
            // A refusal shows the server's message, or empty text when there is none.
            !canAddStaffModel.canAdd -> notifyErrorObserver(canAddStaffModel.message.orEmpty(), 0)
            user?.institutions.isNullOrEmpty() -> notifyToShowRoles.postValue(INSTITUTION_ROLE_LEVEL)
            else -> notifyExistInMultiInstitutes.postValue(
                Triple(getString(R.string.staff_email_already_exists), user?.role?.roleType != "institution", INSTITUTION_ROLE_LEVEL)
            )
        }
    }
}
