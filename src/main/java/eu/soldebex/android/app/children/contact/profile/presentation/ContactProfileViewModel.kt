/*
 * Backs a screen that shows and edits one contact of a child. loadContactProfile fetches the
 * contact and the child's sensitive-data settings together, resolves the user's permissions, and
 * posts the contact and a visibility flag for each field to LiveData. Editing first loads
 * relations and countries and seeds the selection state from the loaded contact; the view then
 * reports its choices through the on...Selected and on...Changed methods, which only update
 * private fields. saveContact validates the input, builds a ContactView from that state, and
 * checks whether a changed email or mobile belongs to another contact before it edits or links. A
 * photo upload runs alongside, and saving is ignored until the upload ends; the uploaded file name
 * goes into the next saved contact.
 */
package eu.soldebex.android.app.children.contact.profile.presentation

import android.app.Application
import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.mappers.AsyncModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.contacts.CheckContactAlreadyExistParams
import com.soldebex.domain.children.contacts.EditContactParams
import com.soldebex.domain.children.contacts.LoadContactProfileParams
import com.soldebex.domain.children.profile.LoadChildSensitiveDataParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.Relation
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.exceptions.EmailAlreadyExistValidationException
import com.soldebex.domain.entities.exceptions.InvalidRoleValidationException
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.entities.AddressModelView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.CityView
import eu.soldebex.android.app.entities.ContactRelationView
import eu.soldebex.android.app.entities.ContactRoleView
import eu.soldebex.android.app.entities.ContactView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.android.app.entities.LoginTypeView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.core.domain.validation.ValidationUtils

import io.reactivex.Single
import io.reactivex.functions.BiFunction

import kotlin.text.isBlank

/**
 * Hands all three upload use cases to the attachments base class; only the photo upload is also
 * kept here, for uploadPhoto.
 */
class ContactProfileViewModel(application: Application, sessionManager: ISessionManager,
                                                        permissionsManager: IPermissionsManager,
                                                        stringProvider: IStringProvider,
                                                        private val loadContactProfile: SingleUseCase<Contact, LoadContactProfileParams>,
                                                        private val contactModelMapper: AsyncModelMapper<Contact, ContactView>,
                                                        private val loadRelations: SingleUseCase<List<Relation>, Params>,
                                                        private val relationsModelMapper: AsyncModelMapper<Relation, ContactRelationView>,
                                                        private val loadCountries: com.soldebex.domain.base.SingleUseCase<List<Country>>,
                                                        private val countriesModelMapper: AsyncModelMapper<Country, CountryView>,
                                                        private val editContact: SingleUseCase<BaseResult, EditContactParams>,
                                                        private val editContactLink: SingleUseCase<BaseResult, EditContactParams>,
                                                        private val uploadPhoto: ObservableUseCase<UploadInfo>,
                                                        uploadVideo: ObservableUseCase<UploadInfo>,
                                                        uploadDocument: ObservableUseCase<UploadInfo>,
                                                        private val checkContactAlreadyExistUseCase: BaseSingleUseCase<Pair<Boolean, String>, CheckContactAlreadyExistParams>,
                                                        private val loadChildSensitiveData: BaseSingleUseCase<ChildrenSensitiveData, LoadChildSensitiveDataParams>) : AddAttachmentsBaseViewModel(application, sessionManager, permissionsManager, stringProvider, uploadPhoto, uploadVideo, uploadDocument) {

    // Read-only visibility flags, set by setPermissions from viewSensitiveFieldsMap. A flag whose
    // field key is absent from the sensitive-data list is posted as null, not false.
    val nameVisibleLiveData = MutableLiveData<Boolean>()
    val relationVisibleLiveData = MutableLiveData<Boolean>()
    val notesVisibleLiveData = MutableLiveData<Boolean>()
    val placeOfWorkVisibleLiveData = MutableLiveData<Boolean>()
    val contactLiveData = MutableLiveData<ContactView>()
    val roleVisibleLiveData = MutableLiveData<Boolean>()
    val roleLiveData = MutableLiveData<ContactRoleView>()
    val emailVisibleLiveData = MutableLiveData<Boolean>()
    val hidePhoneNumberVisibleLiveData = MutableLiveData<Boolean>()
    val protectedAddressVisibleLiveData = MutableLiveData<Boolean>()
    val nationalInsuranceNumberVisibleLiveData = MutableLiveData<Boolean>()
    val phoneNumberVisibleLiveData = MutableLiveData<Boolean>()
    val workNumberVisibleLiveData = MutableLiveData<Boolean>()
    val mobileNumberVisibleLiveData = MutableLiveData<Boolean>()
    val addressVisibleLiveData = MutableLiveData<Boolean>()
    val canEditVisibleLiveData = MutableLiveData<Boolean>()
    // Mirrors editActive for the view; setEditActive writes both together.
    val editActiveLiveData = MutableLiveData<Boolean>()
    val relationsLiveData = MutableLiveData<List<ContactRelationView>>()
    val countriesLiveData = MutableLiveData<List<CountryView>>()
    // Receives the loaded contact once loadEditData has fetched relations and countries, so the
    // edit form can be filled.
    val showEditContactForm = MutableLiveData<ContactView>()
    // Edit-form visibility flags, posted by loadEditData. They follow the same rules as the
    // read-only flags, but also cover zip code, country and city separately.
    val editPhoneVisibleLiveData = MutableLiveData<Boolean>()
    val editMobileVisibleLiveData = MutableLiveData<Boolean>()
    val editWorkNumberVisibleLiveData = MutableLiveData<Boolean>()
    val editAddressVisibleLiveData = MutableLiveData<Boolean>()
    val editCountryVisibleLiveData = MutableLiveData<Boolean>()
    val editCityVisibleLiveData = MutableLiveData<Boolean>()
    val editZipCodeVisibleLiveData = MutableLiveData<Boolean>()
    // Carries the server's result message after an edit or link succeeds.
    val editContactSuccessLiveData = MutableLiveData<String>()
    // Posted only by showConfirmLinkDialog.
    val confirmLinkLiveData = MutableLiveData<String>()
    // True when not editing, or when editing a contact of a child that is not withdrawn; see
    // setEditActive.
    val canEditContactRole = MutableLiveData<Boolean>()
    val photoUploadProgressLiveData = MutableLiveData<Int>()
    val photoUploadLoadingVisibleLiveData = MutableLiveData<Boolean>()
    val photoLiveData = MutableLiveData<Uri>()
    // The current contact paired with the role selected at the moment the change-role action was
    // opened.
    val showChangeRole = MutableLiveData<Pair<ContactView, ContactRoleView?>>()
    // Receives a localized message when the changed email or mobile already belongs to another
    // contact. The save stops there and nothing is edited.
    val contactExistLiveData = MutableLiveData<String>()


    // childId and contactId are set on every loadContactProfile call and are reused by all later
    // edit and link requests.
    private var childId: String = ""
    private var contactId: String = ""
    // Id returned by the latest existence check. After a successful link, the profile is reloaded
    // with this id instead of contactId.
    private var linkedContactID: String = ""
    // Whether the saved contact gets a login. It is seeded by loadEditData and recomputed by
    // selectRole.
    private var hasLogin = false
    // Choose which field linkContact clears; checkContactExist sets at most one of them.
    private var linkWithEmail = false
    private var linkWithMobile = false
    // While true, saveContact does nothing, so a contact is never built before the photo's file
    // name is known.
    private var photoUploading = false
    // The selected fields below start as the loaded contact's values (see loadEditData) and are
    // read by saveContact.
    private var selectedRole: ContactRoleView? = null
    private var selectedRelation: ContactRelationView? = null
    private var selectedCountry: CountryView? = null
    private var hidePhoneNumber = false
    private var protectedAddress = false
    // Guards openChangeRole.
    private var editActive = false
    // The last loaded contact. It is the reference for cancel, validation, link checks and the
    // edit form.
    private var contact: ContactView? = null
    // File name from the last successful photo upload. It stays null until one succeeds, and
    // buildContact turns null into an empty string.
    private var tmpPhoto: String? = null
    var child: ChildModelView = ChildModelView()
    private var user: User = User()
    private var institution: InstitutionModel = InstitutionModel()
    private var relations: List<ContactRelationView> = listOf()
    private var countries: List<CountryView> = listOf()
    private var oldPhoto: String = ""
    // The contact being saved. It is kept between checkContactExist, editContact and linkContact
    // so the same data is sent on every path.
    private var tmpContact: ContactView = ContactView()
    private var canViewSensitiveInformation = false
    private var canEditSensitiveInformation = false
    // Placeholder shown when a contact has no role. Its code "NoAccess" is turned back into a null
    // role when saving and into hasLogin = false in selectRole.
    private val noAccessRole: ContactRoleView = ContactRoleView("NoAccess", getString(R.string.no_access), null, false, "NoAccess")

    // Per-field permission maps keyed by the CONTACT_* names. Non-sensitive fields map to true;
    // sensitive ones map to the view or edit permission. Missing keys are read as absent, so most
    // reads default to false.
    var viewSensitiveFieldsMap:MutableMap<String,Boolean> = mutableMapOf()
    var editSensitiveFieldsMap:MutableMap<String,Boolean> = mutableMapOf()
    var childSensitiveData: ChildrenSensitiveData = ChildrenSensitiveData()

    // Does nothing; loading is driven by the view through loadContactProfile.
    override fun start(args: Map<String, Any>) {
    }

    // Shows loading, then fetches the contact (mapped to a view model) and the child's
    // sensitive-data settings in parallel. When the contact-profile load, its mapping, or the
    // sensitive-data load fails, a single error is reported. With inEdit true, the edit data is
    // loaded right after the profile is shown.
    fun loadContactProfile(childId: String, contactId: String, inEdit: Boolean = false) {
        setLoadingVisible(true)
        this.childId = childId
        this.contactId = contactId
        val params = getParams(childId, contactId)
        val contactSource = loadContactProfile.getSingle(params).flatMap { mapContactToView(it) }
        val sensitiveDataSource = loadChildSensitiveData.getSingle(LoadChildSensitiveDataParams())
        // Zip waits for both sources and emits once. If either source fails, the whole load fails.
        val source = Single.zip(contactSource, sensitiveDataSource,object: BiFunction<ContactView, ChildrenSensitiveData,Pair<ContactView,ChildrenSensitiveData>>{
            override fun apply(contact: ContactView, childSensitiveData: ChildrenSensitiveData): Pair<ContactView, ChildrenSensitiveData>{
                return Pair(contact,childSensitiveData)
            }
        })
        // childSensitiveData must be stored before checkPermissions, because setPermissions builds
        // the field maps from it.
        subscribeSingle(source, onSuccess = {
            setLoadingVisible(false)
            this.childSensitiveData = it.second
            checkPermissions(it.first) {
                // The contact is stored and posted only after the permission flags are set, so the
                // view gets visibility and data in that order.
                this.contact = it.first
                // A contact without a role is shown with the NoAccess placeholder so the role
                // field always has a value.
                val role = if (contact?.role == null) noAccessRole else contact?.role
                setSelectedRole(role)
                contactLiveData.postValue(contact)
                if(inEdit) loadEditData { }
            }
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    // Edit mode is switched on only after relations and countries have loaded; if that fails, the
    // screen stays read-only.
    fun onEditClick() {
        loadEditData { setEditActive(true) }
    }

    // Throws away unsaved choices by re-posting the stored contact and its role. The role row is
    // shown only when the contact has a role, has a login, and the user may view the role field.
    fun onCancelClick() {
        setContact(contact)
        val role = if (contact?.role == null) noAccessRole else contact?.role
        setSelectedRole(role)
        val enableRole = if (contact?.role != null) contact?.hasLogin ?: false && (viewSensitiveFieldsMap[CONTACT_ROLE] ?: false) else false
        roleVisibleLiveData.postValue(enableRole)
        setEditActive(false)
    }

    // These handlers only record the choice; nothing is sent until saveContact.
    fun onRelationSelected(relation: ContactRelationView) {
        selectedRelation = relation
    }

    fun onCountrySelected(country: CountryView) {
        selectedCountry = country
    }

    fun onHidePhoneNumberChanged(checked: Boolean) {
        hidePhoneNumber = checked
    }

    fun onProtectedAddressChanged(checked: Boolean) {
        protectedAddress = checked
    }

    // Takes the raw form text; relation, country, role, the two checkboxes and the photo come from
    // the state the handlers above recorded. Calls made while a photo is uploading are dropped
    // without notice.
    fun saveContact(name: String, nationalInsuranceNumber: String, street: String,
                    zipCode: String, city: String, placeOfWork: String, email: String,
                    mobileNumber: String, workNumber: String, phoneNumber: String, notes: String) {
        if (!photoUploading) {
            // The callback receives the mobile number as composed by phone validation, not the raw
            // text, and that composed value is what gets saved.
            validateInput(name, email, mobileNumber, {
                setLoadingVisible(true)
                // A NoAccess or missing selection is saved as no role.
                val role = if (selectedRole != null && selectedRole?.code != "NoAccess") selectedRole else null
                tmpContact = buildContact(contactId, name, tmpPhoto, nationalInsuranceNumber, selectedRelation,
                        street, zipCode, selectedCountry, city, placeOfWork, email,
                        it, workNumber, phoneNumber, hidePhoneNumber,
                        protectedAddress, notes, hasLogin, role)
                // The institute id is not part of buildContact and must be set on the built
                // contact before sending.
                tmpContact.instituteId = institution.id
                when {
                    // With no email and no mobile there is nothing to check for duplicates, so the
                    // contact is edited directly.
                    email.isEmpty() && it.isEmpty() -> editContact()
                    else -> checkContactExist(email, it)
                }
            })
        }
    }

    // Maps tmpContact back to the domain model and sends it as an edit. If the server reports that
    // the email already exists, the flow falls through to linkContact instead of showing an error.
    private fun editContact() {
        val source = contactModelMapper.mapTo(tmpContact).flatMap {
            editContact.getSingle(EditContactParams(childId, contactId, it))
        }
        subscribeSingle(source, onSuccess = {
            onEditContactSuccess(it.message)
        }, onError = {
            setLoadingVisible(false)
            logError("Error editing contact", it)
            when (it) {
                is EmailAlreadyExistValidationException -> linkContact()
                is InvalidRoleValidationException -> notifyErrorObserver(it.getErrorMessage(), 0)
                else -> notifyErrorObserver(getErrorMessage(it), 0)
            }
        })
    }

    // Sends tmpContact through the link use case. Before that, it blanks the mobile when linking
    // by email, or the email when linking by mobile, so only the matching field is sent. With
    // neither flag set, both fields are sent unchanged. On success the profile is reloaded using
    // linkedContactID.
    fun linkContact() {
        setLoadingVisible(true)
        if (linkWithEmail)  {
            tmpContact.mobileNumber = ""
        } else if (linkWithMobile) {
            tmpContact.email = ""
        }
        val source = contactModelMapper.mapTo(tmpContact)
                .flatMap {
                    editContactLink.getSingle(EditContactParams(childId, contactId, it))
                }

        subscribeSingle(source, onSuccess = {
            onEditContactSuccess(it.message, true)
        }, onError = {
            setLoadingVisible(false)
            logError("Error editing contact", it)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }


    // Shows the chosen image immediately; the upload runs in the background.
    fun selectPhoto(photo: Uri, isCaptured: Boolean) {
        photoLiveData.postValue(photo)
        this.uploadPhoto(photo, isCaptured)
    }

    // Does nothing outside edit mode or before a contact has loaded.
    fun openChangeRole() {
        if (editActive) {
            contact?.let {
                showChangeRole.postValue(Pair(it, selectedRole))
            }
        }
    }

    // Choosing NoAccess means the contact has no login; any other role gives it one.
    fun selectRole(role: ContactRoleView) {
        setSelectedRole(role)
        hasLogin = role.code != "NoAccess"
    }

    private fun showConfirmLinkDialog(message: String) {
        confirmLinkLiveData.postValue(message)
    }

    private fun getParams(childId: String, contactId: String): LoadContactProfileParams {
        return LoadContactProfileParams(childId, contactId)
    }

    // Runs asynchronously through the mapper, so the contact reaches the zip in loadContactProfile
    // only after mapping.
    private fun mapContactToView(contact: Contact): Single<ContactView> {
        return contactModelMapper.mapFrom(contact)
    }

    // Loads the logged-in user, stores it, then asks for the three permissions. Staff users are
    // checked without child scope. Contact users are checked for this child only, and the map is
    // taken from the second part of the returned pair. setPermissions runs in both cases.
    private fun checkPermissions(contact: ContactView, onFinish: () -> Unit) {
        val permissions = listOf(
                "view_child_contact_sensitive_information",
                "edit_child_contact_information",
                "edit_child_contact_sensitive_information"
        )
        getLoggedInUser().subscribe{ it: User ->  this.user = it
            if(!user.isContact) {
                isPermissionsGranted(permissions, {
                    setPermissions(false, contact, it, onFinish)
                })
            } else {
                isPermissionsGranted(userPermissionsForChildren = permissions, childrenIDs = listOf(childId)) {
                    setPermissions(true, contact, it.second, onFinish)
                }
            }
        }
    }
    // Resolves the current institution (keeping the previous one if none is returned), fills both
    // sensitive-field maps, posts every read-only visibility flag, then calls onFinish. Contact
    // users see phone numbers and address unless the contact has hidden or protected them and the
    // user is not that contact. Other users follow the permission maps. A protected address is
    // always hidden for them.
    private fun setPermissions(isContact: Boolean, contact: ContactView, result: Map<String, Boolean>, onFinish: () -> Unit) {
        getCurrentInstitute{ it: InstitutionModel? ->  this.institution = it ?: this.institution
            // Only a contact user at an institution with contact management disabled loses the
            // edit button; every other case keeps showRole true.
            val showRole = if (isContact && institution.manageContactsDisabled == true) false else true
            canViewSensitiveInformation = result["view_child_contact_sensitive_information"]
                    ?: false
            val hasEditPermission = result["edit_child_contact_information"]
                    ?: false
            canEditSensitiveInformation = result["edit_child_contact_sensitive_information"]
                    ?: false
            var showSensitiveRole = false
            if(contact?.role !=null){
                showSensitiveRole =true
            }
            // For example, a sensitive "contact_email" with no view permission maps to false,
            // while a non-sensitive "contact_notes" maps to true regardless of permissions.
            for (field in childSensitiveData.contactInfo.sensitiveDataField){
                viewSensitiveFieldsMap[field.fieldName] = if(field.isSensitive) canViewSensitiveInformation else true
                editSensitiveFieldsMap[field.fieldName] = if(field.isSensitive) canEditSensitiveInformation else true
            }
            // The role row needs three things: the contact has a role, the contact has a login,
            // and the user may view the role field.
            roleVisibleLiveData.postValue(showSensitiveRole && contact.hasLogin && (viewSensitiveFieldsMap[CONTACT_ROLE] ?: false))
            // setting visibility for fields
            nameVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_FULL_NAME])
            relationVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_RELATION])
            placeOfWorkVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_PLACE_OF_WORK])
            notesVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_NOTES])

            emailVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_EMAIL])
            hidePhoneNumberVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_HIDE_PHONE_NUMBER_FROM_OTHER_CONTACTS])
            protectedAddressVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_PROTECTED_ADDRESS])
            nationalInsuranceNumberVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_INSURANCE_NUMBER])

            if(isContact){
                // Example: a contact with hidePhoneNumber true, viewed by another contact, gives
                // false. The same contact viewing itself (user.id equals contact.id) gives true.
                // All three numbers share this one flag.
                val hiddenPhone = if (contact?.hidePhoneNumber ?: false && user.id != contact?.id) false else true
                phoneNumberVisibleLiveData.postValue(hiddenPhone)
                workNumberVisibleLiveData.postValue(hiddenPhone)
                mobileNumberVisibleLiveData.postValue(hiddenPhone)
            }else{
                phoneNumberVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_PHONE_NUMBER] ?: false)
                workNumberVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_WORK_NUMBER] ?: false)
                mobileNumberVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_MOBILE_NUMBER] ?: false)
            }

            // For contact users, this applies the same self-or-not rule as phone numbers. For
            // others, a protected address is hidden even with the address permission; otherwise
            // the CONTACT_ADDRESS permission decides, with false when the key is missing.
            val showProtectedAddressOnStreetAndCity = if(isContact) !(contact?.protectedAddress ?: false && user.id != contact?.id) else {val showProtectedAddress = if(contact.protectedAddress) false else viewSensitiveFieldsMap[CONTACT_ADDRESS] ?:false
                showProtectedAddress
            }
            addressVisibleLiveData.postValue(showProtectedAddressOnStreetAndCity)

            // Editing is offered with either edit permission, unless showRole turned it off.
            canEditVisibleLiveData.postValue((hasEditPermission || canEditSensitiveInformation) && showRole)

            onFinish()
        }
    }

    // Loads relations and countries in parallel and stores both lists. It then seeds the selection
    // fields from the loaded contact, so saving without changes keeps the current relation,
    // country, checkboxes and login. Finally it posts edit-field visibility and the form contents.
    // onSuccess runs before loading is hidden.
    private fun loadEditData(onSuccess: () -> Unit) {
        setLoadingVisible(true)
        val source = Single.zip<List<ContactRelationView>, List<CountryView>, ContactView>(
                loadRelations(),
                loadCountries(),
                BiFunction { relations, countries ->
                    setRelations(relations)
                    setCountries(countries)
                    // The combiner returns the current contact. It reads contact at the moment
                    // both lists arrive, so loadContactProfile must have finished first.
                    contact!!
                })
        subscribeSingle(source,
                        onSuccess = {
                            selectedRelation = it.relation
                            selectedCountry = it.address.country
                            hidePhoneNumber = it.hidePhoneNumber
                            protectedAddress = it.protectedAddress
                            hasLogin = it.hasLogin

                            if(user.isContact){
                                // Same rule as the read-only view: hide only when the contact hid
                                // the data and the viewer is someone else. The protected-address
                                // result drives all four address fields.
                                val hiddenPhone = if (it.hidePhoneNumber && user.id != it.id) false else true
                                val protectedAddress = if (it.protectedAddress && user.id != it.id) false else true
                                editPhoneVisibleLiveData.postValue(hiddenPhone)
                                editWorkNumberVisibleLiveData.postValue(hiddenPhone)
                                editMobileVisibleLiveData.postValue(hiddenPhone)
                                editAddressVisibleLiveData.postValue(protectedAddress)
                                editZipCodeVisibleLiveData.postValue(protectedAddress)
                                editCountryVisibleLiveData.postValue(protectedAddress)
                                editCityVisibleLiveData.postValue(protectedAddress)
                            } else{
                                // Staff users get one flag per field from the map, with false for
                                // any key that is missing.
                                editPhoneVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_PHONE_NUMBER] ?: false)
                                editWorkNumberVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_WORK_NUMBER] ?: false)
                                editMobileVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_MOBILE_NUMBER] ?: false)
                                editAddressVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_ADDRESS] ?: false)
                                editZipCodeVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_ZIP_CODE] ?: false)
                                editCountryVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_COUNTRY] ?: false)
                                editCityVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_CITY] ?: false)
                            }
                            roleVisibleLiveData.postValue(viewSensitiveFieldsMap[CONTACT_ROLE] ?: false)
                            showEditContactForm.postValue(it)
                            onSuccess()
                            setLoadingVisible(false)
                        },
                        onError = {
                            logError("Error loading edit info", it)
                            setLoadingVisible(false)
                        }
                )
    }

    // singleOrError expects the mapper's stream to emit exactly one list. An empty stream or more
    // than one emission fails the load.
    private fun loadRelations(): Single<List<ContactRelationView>> {
        return loadRelations.getSingle()
                .flatMap {
                    relationsModelMapper.mapFrom(it).singleOrError()
                }
    }

    private fun loadCountries(): Single<List<CountryView>> {
        return loadCountries.getSingle()
                .flatMap {
                    countriesModelMapper.mapFrom(it).singleOrError()
                }
    }

    // Collects every error before reporting, so the view gets them all at once. A contact with a
    // login must have the field matching its login type: an email-login contact needs an email, a
    // mobile-login contact needs a mobile. Any non-blank email or mobile must also be valid. The
    // mobile is checked against the institution's country code. onValid receives the composed
    // number.
    private fun validateInput(name: String, email: String, mobileNumber: String, onValid: (String) -> Unit) {
        val errors = mutableListOf<ValidationError>()
        var mobileNumberComposed = ""
        var mobileIsValid = false

        if (name.isBlank()) {
            errors.add(ValidationError(NAME, getString(R.string.required_message)))
        }

        val emailIsValid = ValidationUtils.validateEmail(email)
        // mobileIsValid and mobileNumberComposed are read right after this call, so they hold what
        // the callback wrote during it.
        ValidationUtils.validatePhoneNumber(mobileNumber, institution.countryCode) { isValid, composedNumber ->
            mobileIsValid = isValid
            mobileNumberComposed = composedNumber
        }

        if (contact?.hasLogin ?: false) {
            if (contact?.loginType == LoginTypeView.EMAIL &&
                    email.isBlank()) {
                errors.add(ValidationError(EMAIL, getString(R.string.required_message)))
            } else if (!email.isBlank() && !emailIsValid) {
                errors.add(ValidationError(EMAIL, getString(R.string.invalid_email_address)))
            }

            if (contact?.loginType == LoginTypeView.MOBILE &&
                    mobileNumber.isBlank()) {
                errors.add(ValidationError(MOBILE, getString(R.string.required_message)))
            } else if (!mobileNumber.isBlank() && !mobileIsValid) {
                errors.add(ValidationError(MOBILE, getString(R.string.invalid_mobile_number)))
            }
        } else {
            if (!email.isBlank() && !emailIsValid) {
                errors.add(ValidationError(EMAIL, getString(R.string.invalid_email_address)))
            }

            if (!mobileNumber.isBlank() && !mobileIsValid) {
                errors.add(ValidationError(MOBILE, getString(R.string.invalid_mobile_number)))
            }
        }

        if (errors.isEmpty()) {
            onValid(mobileNumberComposed)
        } else {
            notifyValidationErrorsObservers(errors)
        }
    }

    // Checks only the field that identifies the login, falling back to the other field when the
    // first is unchanged. For example, an email-login contact who keeps the email but changes the
    // mobile to a non-empty value is checked by mobile. An existing match posts the message and
    // stops; no match goes to editContact. If nothing relevant changed, the contact is edited with
    // no check.
    private fun checkContactExist(email: String, phone: String) {
        var params: CheckContactAlreadyExistParams? = null
        var errorMessage = ""
        var needCheck = false
        linkWithEmail = false
        linkWithMobile = false
        if (contact?.loginType == LoginTypeView.EMAIL) {
            if (email != contact?.email) {
                needCheck = true
                errorMessage = getString(R.string.email_contact_already_exist)
                // These flags are cleared at the start of each check, so linkContact only sees the
                // one set by the latest save.
                linkWithEmail = true
                params = CheckContactAlreadyExistParams(email, null)
            } else if (phone != contact?.mobileNumber && phone.isNotEmpty()) {
                needCheck = true
                errorMessage = getString(R.string.mobile_contact_already_exist)
                linkWithMobile = true
                params = CheckContactAlreadyExistParams(null, phone)
            }
        } else {
            // Covers mobile logins and any other login type, including a null contact. The mobile
            // is checked whenever it differs from the stored one.
            if (phone != contact?.mobileNumber) {
                needCheck = true
                errorMessage = getString(R.string.mobile_contact_already_exist)
                linkWithMobile = true
                params = CheckContactAlreadyExistParams(null, phone)
            } else if (email != contact?.email && email.isNotEmpty()) {
                needCheck = true
                errorMessage = getString(R.string.email_contact_already_exist)
                linkWithEmail = true
                params = CheckContactAlreadyExistParams(email, null)
            }
        }

        if (needCheck) {
            // needCheck is set only in branches that also assign params.
            subscribeSingle(checkContactAlreadyExistUseCase.getSingle(params!!), onSuccess = {
                setLoadingVisible(false)
                linkedContactID = it.second
                if (it.first) {
                    contactExistLiveData.postValue(errorMessage)
                } else {
                    editContact()
                }
            }, onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            })
        } else {
            editContact()
        }
    }

    // Assembles the view model sent by editContact and linkContact. A null photo becomes an empty
    // string, and a null relation or role is passed through as is.
    private fun buildContact(id: String, name: String, photo: String?,
                             nationalInsuranceNumber: String, relation: ContactRelationView?,
                             street: String, zipCode: String, country: CountryView?,
                             city: String, placeOfWork: String, email: String, mobileNumber: String,
                             workNumber: String, phoneNumber: String, hidePhoneNumber: Boolean,
                             protectedAddress: Boolean, notes: String, hasLogin: Boolean,
                             role: ContactRoleView?): ContactView {
        return ContactView.Builder()
                .id(id)
                .fullName(name)
                .photo(photo ?: "")
                .nationaInsuranceNumber(nationalInsuranceNumber)
                .relation(relation).hasLogin(hasLogin)
                .address(buildAddress(street, zipCode, country, city))
                .placeOfWork(placeOfWork).email(email).mobileNumber(mobileNumber)
                .workNumber(workNumber).phoneNumber(phoneNumber)
                .hidePhoneNumber(hidePhoneNumber).protectedAddress(protectedAddress)
                .notes(notes).role(role)
                .build()
    }

    // A missing country becomes an empty CountryView, and the city text is wrapped in a CityView.
    private fun buildAddress(street: String, zipCode: String, country: CountryView?, city: String): AddressModelView {
        return AddressModelView.Builder()
                .street(street).zipCode(zipCode)
                .country(country ?: CountryView())
                .city(CityView(name = city))
                .build()
    }

    // Reloads the profile so the screen shows server data: the linked contact after a link, the
    // same contact after a plain edit. It then reports the message and leaves edit mode.
    private fun onEditContactSuccess(message: String, isLinked: Boolean = false) {
        if (isLinked) {
            loadContactProfile(childId, linkedContactID)
        } else {
            loadContactProfile(childId, contactId)
        }
        editContactSuccessLiveData.postValue(message)
        setEditActive(false)
    }

    // Marks the upload as running, which blocks saveContact, and uploads the file as an institute
    // attachment. Each event is either progress or the final success that stores the file name. An
    // error also clears the flag, so saving is possible again without a photo.
    private fun uploadPhoto(photo: Uri, isCaptured: Boolean) {
        photoUploading = true
        photoUploadLoadingVisibleLiveData.postValue(true)
        val file = buildAttachment(photo, getFileType(photo), isCaptured)
        file?.isCaptured = isCaptured
        val source = uploadPhoto.getObservable(com.soldebex.domain.base.Params("type" to "institute", "file" to file))

        subscribeObservable(source, onNext = {
            if (it.isSuccess) {
                tmpPhoto = it.fileName
                photoUploading = false
                photoUploadLoadingVisibleLiveData.postValue(false)
            } else {
                photoUploadProgressLiveData.postValue(it.progress)
            }
        }, onError = {
            photoUploading = false
            logError("Error uploading photo", it)
            photoUploadLoadingVisibleLiveData.postValue(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    // A null contact is stored but not posted, so the view keeps its last contact.
    private fun setContact(contact: ContactView?) {
        this.contact = contact
        if (contact != null) {
            contactLiveData.postValue(contact)
        }
    }

    // For example, entering edit mode for a withdrawn child posts false, while leaving edit mode
    // always posts true.
    private fun setEditActive(editActive: Boolean) {
        this.editActive = editActive
        this.editActiveLiveData.postValue(editActive)
        canEditContactRole.postValue(editActive && !child.isWithDrawn || !editActive)
    }

    // A null role is stored but not posted, so the view keeps showing the previous role.
    private fun setSelectedRole(role: ContactRoleView?) {
        selectedRole = role
        if (role != null) {
            roleLiveData.postValue(role)
        }
    }

    private fun setRelations(relations: List<ContactRelationView>) {
        this.relations = relations
        relationsLiveData.postValue(relations)
    }

    private fun setCountries(countries: List<CountryView>) {
        this.countries = countries
        countriesLiveData.postValue(countries)
    }

    // Holds the same dependencies as the view model and passes them in constructor order.
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadContactProfile: SingleUseCase<Contact, LoadContactProfileParams>,
                  private val contactModelMapper: AsyncModelMapper<Contact, ContactView>,
                  private val loadRelations: SingleUseCase<List<Relation>, Params>,
                  private val relationsModelMapper: AsyncModelMapper<Relation, ContactRelationView>,
                  private val loadCountries: com.soldebex.domain.base.SingleUseCase<List<Country>>,
                  private val countriesModelMapper: AsyncModelMapper<Country, CountryView>,
                  private val editContact: SingleUseCase<BaseResult, EditContactParams>,
                  private val editContactLink: SingleUseCase<BaseResult, EditContactParams>,
                  private val uploadPhoto: ObservableUseCase<UploadInfo>,
                  private val uploadVideo: ObservableUseCase<UploadInfo>,
                  private val uploadDocument: ObservableUseCase<UploadInfo>,
                  private val checkContactAlreadyExistUseCase: BaseSingleUseCase<Pair<Boolean, String>, CheckContactAlreadyExistParams>,
                  private val loadChildSensitiveData: BaseSingleUseCase<ChildrenSensitiveData, LoadChildSensitiveDataParams>) : ViewModelProvider.Factory {

        // Only this view model class, or a supertype of it, can be created; any other class
        // throws.
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ContactProfileViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ContactProfileViewModel(application, sessionManager, permissionsManager,
                        stringProvider, loadContactProfile, contactModelMapper, loadRelations,
                        relationsModelMapper, loadCountries, countriesModelMapper,
                        editContact, editContactLink, uploadPhoto,
                        uploadVideo, uploadDocument, checkContactAlreadyExistUseCase,loadChildSensitiveData) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    // The CONTACT_* values must match the fieldName values in the child's sensitive-data list,
    // because they are the keys of both permission maps. EMAIL, MOBILE and NAME instead identify
    // fields in validation errors.
    companion object {

        const val CONTACT_FULL_NAME = "contact_full_name"
        const val CONTACT_RELATION = "contact_relation"
        const val CONTACT_INSURANCE_NUMBER = "contact_insurance_number"
        const val CONTACT_PHONE_NUMBER = "contact_phone"
        const val CONTACT_MOBILE_NUMBER = "contact_mobile"
        const val CONTACT_WORK_NUMBER = "contact_work_number"
        const val CONTACT_EMAIL = "contact_email"
        const val CONTACT_ADDRESS = "contact_address"
        const val CONTACT_ZIP_CODE = "contact_zipcode"
        const val CONTACT_COUNTRY = "contact_country"
        const val CONTACT_CITY = "contact_city"
        const val CONTACT_PLACE_OF_WORK = "contact_place_of_work"
        const val CONTACT_NOTES = "contact_notes"
        const val CONTACT_HIDE_PHONE_NUMBER_FROM_OTHER_CONTACTS = "contact_hide_phone_number"
        const val CONTACT_PROTECTED_ADDRESS = "contact_protected_address"
        const val EMAIL = "email"
        const val MOBILE = "mobile"
        const val NAME = "name"
        const val CONTACT_ROLE = "role"
    }
}
