/*
 * Drives the add contact form. start fetches the current institution, whose country code phone
 * validation needs. Until that arrives, an empty InstitutionModel stands in. loadRoles and
 * loadChildContactRelations fill the role and relation pickers. addNewChildContactProfile
 * validates the form and, when an email or mobile is given, asks whether a contact with it exists.
 * It then sends the contact through addContact with either the link or the add use case.
 * addContact publishes the contact's id and posts the server message.
 */
package eu.soldebex.android.app.children.contact.addnew.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.contacts.CheckContactAlreadyExistParams
import com.soldebex.domain.children.contacts.IContactStatePublisher
import com.soldebex.domain.children.contacts.mappers.AddChildContactParams
import com.soldebex.domain.entities.ChildContactRoleModel
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.Relation
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ContactRelationView
import eu.soldebex.android.app.entities.ContactRoleView
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.core.domain.validation.ValidationUtils

/**
 * Adds a new contact to a child. When the email or mobile already belongs to a contact, that
 * contact is linked to the child instead of a new one being created.
 */
class AddChildContactViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val addChildContact: BaseSingleUseCase<String, AddChildContactParams>,
    private val linkChildToExistContact: BaseSingleUseCase<String, AddChildContactParams>,
    private val loadContactRoles: BaseSingleUseCase<List<ChildContactRoleModel?>, Params>,
    private val loadContactRelations: BaseSingleUseCase<List<Relation?>, Params>,
    private val rolesModelMapper: ModelMapper<ContactRoleView, ChildContactRoleModel?>,
    private val relationsModelMapper: ModelMapper<ContactRelationView, Relation>,
    private val childContactModelMapper: ModelMapper<Contact, ContactView>,
    private val contactStatePublisher: IContactStatePublisher,
    private val checkContactAlreadyExistUseCase: BaseSingleUseCase<Pair<Boolean, String>, CheckContactAlreadyExistParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val addChildContactSuccessLiveData = MutableLiveData<String>()
    val loadRelationsSuccessLiveData = MutableLiveData<List<ContactRelationView>>()
    val loadRolesSuccessLiveData = MutableLiveData<List<ContactRoleView>>()

    /**
     * Default until the start callback replaces it; a null institution also falls back to an empty
     * model.
     */
    private var institution = InstitutionModel()
    /**
     * Set to the no-access entry each time roles load, then to whatever onRoleSelected receives.
     */
    private var selectedRole: ContactRoleView? = null

    override fun start(args: Map<String, Any>) {
        getCurrentInstitute { institution = it ?: InstitutionModel() }
    }

    fun loadRoles() {
        subscribeSingle(loadContactRoles.getSingle(), { roles ->
            val noAccess = ContactRoleView(NO_ACCESS, getString(R.string.no_access), code = NO_ACCESS, selected = true)
            // Null roles are dropped before mapping, and the preselected no-access entry is
            // appended last, so it always ends the list.
            selectedRole = noAccess
            loadRolesSuccessLiveData.postValue(roles.filterNotNull().map { rolesModelMapper.mapTo(it) } + noAccess)
        }, { notifyErrorObserver(getErrorMessage(it), 0) })
    }

    fun loadChildContactRelations() {
        subscribeSingle(loadContactRelations.getSingle(), { relations ->
            loadRelationsSuccessLiveData.postValue(relations.filterNotNull().map { relationsModelMapper.mapTo(it) })
        }, { notifyErrorObserver(getErrorMessage(it), 0) })
    }

    fun onRoleSelected(roleID: String, role: ContactRoleView, contact: ContactView) {
        selectedRole = role
        // For "NoAccess" the contact gets no role and no login, so validateInput then does not
        // demand an email or mobile; any other id sets both.
        contact.role = role.takeIf { roleID != NO_ACCESS }
        contact.hasLogin = roleID != NO_ACCESS
    }

    /**
     * A contact with a login needs an email or a mobile number; whatever is typed must be valid.
     * onValid gets the mobile number in its international form when one was typed.
     */
    fun validateInput(contact: ContactView, onValid: () -> Unit) {
        // Every error is collected before reporting, so a blank name and a bad email show together
        // rather than one at a time.
        val errors = mutableListOf<ValidationError>()
        if (contact.fullName.isBlank()) errors += ValidationError(NAME, getString(R.string.required_message))
        if (contact.email.isNotBlank() && !ValidationUtils.validateEmail(contact.email)) {
            errors += ValidationError(EMAIL, getString(R.string.invalid_email_mobile_address_msg))
        }
        if (contact.mobileNumber.isNotBlank()) {
            // On success the typed number is overwritten with the composed one, so the existence
            // check and mapping see that form.
            ValidationUtils.validatePhoneNumber(contact.mobileNumber, institution.countryCode) { isValid, composedNumber ->
                if (isValid) contact.mobileNumber = composedNumber
                else errors += ValidationError(MOBILE, getString(R.string.invalid_email_mobile_address_msg))
            }
        }
        // Placed after the mobile rewrite and reported under the email key. Example: hasLogin true
        // with both fields blank gives this one error.
        if (contact.hasLogin && contact.email.isBlank() && contact.mobileNumber.isBlank()) {
            errors += ValidationError(EMAIL, getString(R.string.email_or_mobile_error_msg))
        }
        // onValid runs only with zero errors; otherwise the list goes to the validation observers
        // and nothing is sent.
        if (errors.isEmpty()) onValid() else notifyValidationErrorsObservers(errors)
    }

    fun addNewChildContactProfile(childId: String, contact: ContactView) {
        validateInput(contact) {
            setLoadingVisible(true)
            // Email wins when both are typed: with an email and a mobile, only the email is
            // checked.
            val params = when {
                contact.email.isNotBlank() -> CheckContactAlreadyExistParams(contact.email, null)
                contact.mobileNumber.isNotBlank() -> CheckContactAlreadyExistParams(null, contact.mobileNumber)
                else -> null
            }
            // Null only when both fields are blank, which validation allows for a contact without
            // login; the contact is then added with no existence check.
            if (params == null) {
                addContact(addChildContact, childId, contact)
            } else {
                subscribeSingle(checkContactAlreadyExistUseCase.getSingle(params), { exists ->
                    if (exists.first) contact.id = exists.second
                    addContact(if (exists.first) linkChildToExistContact else addChildContact, childId, contact)
                }, {
                    // Loading is hidden here because addContact, which hides it otherwise, is
                    // never reached on this path.
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
            }
        }
    }

    private fun addContact(useCase: BaseSingleUseCase<String, AddChildContactParams>, childId: String, contact: ContactView) {
        // Mapped once, so the id sent to the use case and the id published afterwards come from
        // the same model.
        val contactModel = childContactModelMapper.mapTo(contact)
        subscribeSingle(useCase.getSingle(AddChildContactParams(childId, contactModel)), { message ->
            setLoadingVisible(false)
            // Published before the success message is posted, and only on success.
            contactStatePublisher.notifyContactAdded(contactModel.id)
            addChildContactSuccessLiveData.postValue(message)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    companion object {
        /**
         * Serves as both id and code of the synthetic role; onRoleSelected compares role ids
         * against it.
         */
        private const val NO_ACCESS = "NoAccess"
        /**
         * Field keys attached to validation errors so the screen can place each message.
         */
        private const val NAME = "name"
        private const val EMAIL = "email"
        private const val MOBILE = "mobile"
    }
}
