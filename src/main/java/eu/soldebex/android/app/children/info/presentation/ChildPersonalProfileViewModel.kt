/*
 * Backs a screen that shows a child's personal profile and lets permitted users edit it. The
 * caller sets the child id first, and start then resolves permissions into field visibility, field
 * editability and whether the edit option is shown. loadChildPersonalProfileInfo fetches and maps
 * the profile and keeps it in childPersonalInfo. onEditClicked loads countries, contacts and
 * staff, then seeds the edit state from that stored profile and opens the form. UI callbacks
 * change the seeded selections, and submitEditRequest validates them, turns them into an
 * EditChildPersonalInfo and sends it, posting the child id when the request succeeds.
 */
package eu.soldebex.android.app.children.info.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.AsyncModelMapper
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.contacts.LoadChildContactsParams
import com.soldebex.domain.children.data.ChildPersonalInfoParams
import com.soldebex.domain.children.details.EditChildPersonlInfoParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildPersonalInfo
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.entities.Contact
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.EditChildPersonalInfo
import com.soldebex.domain.entities.InstituteStaff
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.MultiSelectionItem
import eu.soldebex.android.app.entities.ChildPersonalInfoView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.extension.takeIfNotBlank
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single

class ChildPersonalProfileViewModel constructor(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadPersonalInfo: BaseSingleUseCase<ChildPersonalInfo, ChildPersonalInfoParams>,
    private val childPersonalInfoViewMapper: ModelMapper<ChildPersonalInfo, ChildPersonalInfoView>,
    private val loadCountries: SingleUseCase<List<Country>>,
    private val countriesModelMapper: AsyncModelMapper<Country, CountryView>,
    private val loadChildContacts: BaseSingleUseCase<List<Contact>, LoadChildContactsParams>,
    private val contactsMapper: UniModelMapper<Contact, MultiSelectionItem>,
    private val editPersonalInfoUseCase: BaseSingleUseCase<BaseResult, EditChildPersonlInfoParams>,
    private val loadInstitutionStaff: com.soldebex.domain.base.BaseSingleUseCase<List<InstituteStaff>>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {
    /**
     * Mapped profile from the last successful load; it stays null until then, and the edit seeding
     * falls back to defaults while it is null.
     */
    var childPersonalInfo: ChildPersonalInfoView? = null
    var countriesList = mutableListOf<CountryView>()
    var childContacts = mutableListOf<Contact>()
    /**
     * -1 marks "no date chosen"; validateInput rejects any value <= 0, so this default fails
     * validation.
     */
    var selectedBirthDate = -1L
    var selectedNationalityId: String? = null
    var selectedCountryId: String? = null
    var selectedChildGender = ""
    var childProtectedAddress = false
    var hideStatusFromNonCustody = false
    var keyworkerId = ""
    var keyWorkers: List<InstituteStaff> = mutableListOf()
    /**
     * Field name to visibility, filled by setPermissions; entries are overwritten on each
     * permission pass and never cleared.
     */
    var viewSensitiveFieldsMap = mutableMapOf<String, Boolean>()
    var classID = ""
    /**
     * Unchecked template items built from childContacts; each selection list below copies these
     * items so each one keeps its own checked state.
     */
    var list = mutableListOf<MultiSelectionItem>()

    var livesWithContactList = mutableListOf<MultiSelectionItem>()
    var custodyContactList = mutableListOf<MultiSelectionItem>()
    var emergencyContactList = mutableListOf<MultiSelectionItem>()
    private var canViewSensitiveInformation: Boolean = false
    private var canEditSensitiveInformation: Boolean = false
    var editSensitiveFieldsMap = mutableMapOf<String, Boolean>()

    /**
     * Source of the per-field sensitivity flags that setPermissions turns into the view and edit
     * maps.
     */
    var childSensitiveData: ChildrenSensitiveData = ChildrenSensitiveData()

    /**
     * Only the permission check runs here; setChildId must come first because the check for
     * contact users is scoped to childId.
     */
    override fun start(args: Map<String, Any>) {
        checkPermissions()
    }

    fun setChildId(childId: String) {
        this.childId = childId
    }

    /**
     * The loading indicator is cleared on both the success and the error path.
     */
    fun loadChildPersonalProfileInfo() {
        setLoadingVisible(true)
        subscribeSingle(
            loadPersonalInfo.getSingle(ChildPersonalInfoParams(childId)),
            {
                setLoadingVisible(false)
                childPersonalInfo = it.mapFromWith(childPersonalInfoViewMapper)
                // Kept so the edit request sends the child's current class back unchanged; an
                // empty string is used when the profile has no class.
                classID = it.classModel?.id ?: ""
                childPersonalInfoLiveData.postValue(childPersonalInfo)
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    fun onEditClicked() {
        setLoadingVisible(true)
        // The three loads run together, and any single failure fails the whole zip and reaches the
        // error handler. The Boolean result is only there to give the zipper a return value.
        subscribeSingle(Single.zip<List<CountryView>, List<Contact>, List<InstituteStaff>, Boolean>(loadCountries(),
                loadChildContacts(),
                loadInstitutionStaff()) { countries, contacts, keyworkers ->
            countriesList = countries.toMutableList()
            // Contacts with the parent role, plus any already saved on the profile, can be selected in the edit form
            val savedIds = (childPersonalInfo?.livesWith.orEmpty().map { it.id.toString() } +
                    childPersonalInfo?.custody.orEmpty().map { it.id.toString() } +
                    childPersonalInfo?.emergencyContact.orEmpty().map { it.id.toString() }).toSet()
            // For example, a contact with role "Guardian" is dropped unless its id is already in
            // livesWith, custody or emergencyContact.
            childContacts = contacts.filter { it.role?.code == "Parent" || it.id.toString() in savedIds }.toMutableList()
            keyWorkers = keyworkers
            true
        }, {
            setLoadingVisible(false)
            // Runs only after all three loads succeed, because the selection lists are built from
            // childContacts.
            setInitialEditVars()
            showHideEditFormLiveData.postValue(true)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    val childPersonalInfoLiveData = MutableLiveData<ChildPersonalInfoView>()
    /**
     * Declared below its first uses, but property initialisers still run at construction, so it
     * holds "" until setChildId is called.
     */
    private var childId = ""
    val showHideEditOption = MutableLiveData<Boolean>()
    val showHideFieldLiveData = MutableLiveData<Map<String, Boolean>>()
    val enableDisableEditFieldLiveData = MutableLiveData<Map<String, Boolean>>()
    val showHideEditFormLiveData = MutableLiveData<Boolean>()

    private fun checkPermissions() {
        val permissions = listOf("view_child_profile_sensitive_information", "view_child_profile_personal_information",
            "edit_child_profile_information",  "edit_child_profile_sensitive_information")
        // Contacts get a permission result scoped to this child as a pair, and only its second
        // part is used; other users get a plain map.
        getLoggedInUser().subscribe { user ->
            if (!user.isContact) {
                isPermissionsGranted(permissions) { result ->
                    setPermissions(user.isContact, result) }
            } else {
                isPermissionsGranted(userPermissionsForChildren = permissions, childrenIDs = listOf(childId)) { result ->
                    setPermissions(user.isContact, result.second) }
            }
        }
    }

    private fun loadCountries(): Single<List<CountryView>> {
        return loadCountries.getSingle().flatMap {
            // singleOrError fails the chain unless the mapper emits exactly one list.
            countriesModelMapper.mapFrom(it).singleOrError()
        }
    }

    private fun loadChildContacts(): Single<List<Contact>> {
        return loadChildContacts.getSingle(
            LoadChildContactsParams(
                childId
            )
        )
    }

    private fun loadInstitutionStaff(): Single<List<InstituteStaff>> {
        return loadInstitutionStaff.getSingle()
    }

    /**
     * Copies the stored profile into the editable fields and rebuilds the three contact lists. It
     * runs when the form opens and again on cancel, so any unsaved edits are discarded.
     */
    private fun setInitialEditVars() {
        selectedChildGender = childPersonalInfo?.gender ?: ""
        selectedBirthDate = childPersonalInfo?.birthdate ?: -1L
        selectedNationalityId = childPersonalInfo?.nationality?.id
        selectedCountryId = childPersonalInfo?.country?.id
        childProtectedAddress = childPersonalInfo?.protectedAddress ?: false
        hideStatusFromNonCustody = childPersonalInfo?.hideStatusFromNonCustody ?: false
        keyworkerId = childPersonalInfo?.keyWorker?.id ?: ""
        // Built from childContacts, which holds contacts whose role code is "Parent" and contacts
        // already saved on the profile, so the three selection lists offer only those contacts.
        list = childContacts.mapFromWith(contactsMapper).toMutableList()

        // A fresh list is needed because the same MultiSelectionItem must not be shared between
        // lists; otherwise checking a contact under "lives with" would also check it under
        // custody.
        livesWithContactList = mutableListOf()
        list.forEach {
            livesWithContactList.add(it.copy())
        }
        // Ids saved on the profile that are not in the loaded contact list are skipped silently
        // and come back unchecked.
        childPersonalInfo?.livesWith?.forEach { livesWith ->
            livesWithContactList.firstOrNull { it.id == livesWith.id }?.isChecked = true
        }

        custodyContactList = mutableListOf()
        list.forEach {
            custodyContactList.add(it.copy())
        }
        // Same matching as for livesWith: profile contacts are matched to items by id.
        childPersonalInfo?.custody?.forEach { custody ->
            custodyContactList.firstOrNull { it.id == custody.id }?.isChecked = true
        }

        emergencyContactList = mutableListOf()
        list.forEach {
            emergencyContactList.add(it.copy())
        }
        childPersonalInfo?.emergencyContact?.forEach { emergencyContact ->
            emergencyContactList.firstOrNull { it.id == emergencyContact.id }?.isChecked = true
        }
    }


    /**
     * Looks up a template item by id in list and returns null when no item has that id.
     */
    private fun getItemFromContactsList(id: String): MultiSelectionItem? {
        return list.firstOrNull { it.id == id }
    }

    /**
     * The UI-driven setters below only record choices; nothing is validated or sent until
     * submitEditRequest.
     */
    fun setSelectedGender(gender: String) {
        selectedChildGender = gender
    }

    fun setSelectedDateOfBirth(date: Long) {
        selectedBirthDate = date
    }

    fun onNationalitySelected(country: CountryView) {
        selectedNationalityId = country.id
    }

    fun onCountrySelected(country: CountryView) {
        selectedCountryId = country.id
    }

    fun onProtectedAddressChanged(isProtected: Boolean) {
        childProtectedAddress = isProtected
    }

    fun onHideSatusChanged(hide: Boolean) {
        hideStatusFromNonCustody = hide
    }

    /**
     * Only the id is kept; submitEditRequest converts it to an Int, so staff ids are expected to
     * be numeric strings.
     */
    fun onKeyworkedChanged(keyWorker: InstituteStaff) {
        keyworkerId = keyWorker.id
    }

    /**
     * An id that is not in the list is ignored.
     */
    fun onLiveWithDataSetChanged(id: String, isChecked: Boolean) {
        livesWithContactList.firstOrNull { it.id == id }?.let {
            it.isChecked = isChecked
        }
    }

    fun onCustodyContactsDataSetChanged(id: String, isChecked: Boolean) {
        custodyContactList.firstOrNull { it.id == id }?.let {
            it.isChecked = isChecked
        }
    }

    fun onEmergencyContactsDataSetChanged(id: String, isChecked: Boolean) {
        emergencyContactList.firstOrNull { it.id == id }?.let {
            it.isChecked = isChecked
        }
    }

    /**
     * The text inputs come from the form, while gender, birth date, nationality, country, flags,
     * key worker and contact selections come from this ViewModel's state.
     */
    fun submitEditRequest(
        name: String,
        birthPlace: String,
        personalNumber: String,
        childrenAddress: String,
        zipCode: String,
        city: String,
        prefLang: String,
        otherLang: String,
        notes: String
    ) {
        validateInput(name, selectedChildGender, selectedBirthDate) {
            setLoadingVisible(true)
            // Only checked items are sent, as Int ids; the MultiSelectionItem ids must therefore
            // be numeric strings.
            val livesWith = mutableListOf<Int>()
            val custody = mutableListOf<Int>()
            val emergencyContact = mutableListOf<Int>()
            livesWithContactList.forEach {
                if (it.isChecked) {
                    livesWith.add(it.id.toInt())
                }
            }
            custodyContactList.forEach {
                if (it.isChecked) {
                    custody.add(it.id.toInt())
                }
            }
            emergencyContactList.forEach {
                if (it.isChecked) {
                    emergencyContact.add(it.id.toInt())
                }
            }
            // Unselected nationality and country are sent as "". keyworkerId goes through
            // takeIfNotBlank, and a null result is sent as 0.
            val editChildPersonalInfo = EditChildPersonalInfo(
                name,
                selectedChildGender,
                selectedBirthDate,
                birthPlace,
                selectedNationalityId ?: "",
                personalNumber,
                childrenAddress,
                zipCode,
                selectedCountryId ?: "",
                city,
                childProtectedAddress,
                livesWith,
                custody,
                emergencyContact,
                hideStatusFromNonCustody,
                keyworkerId.takeIfNotBlank()?.toInt() ?: 0,
                prefLang,
                otherLang,
                notes,
                classID
            )

            setLoadingVisible(true)
            subscribeSingle(
                editPersonalInfoUseCase.getSingle(
                    EditChildPersonlInfoParams(
                        childId,
                        editChildPersonalInfo
                    )
                ),
                {
                    setLoadingVisible(false)
                    // The edited child's id is posted so the observer knows which profile changed.
                    onInfoEditSuccessfullyLiveData.postValue(childId)
                },
                {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                }
            )
        }
    }

    val onInfoEditSuccessfullyLiveData = MutableLiveData<String>()
    /**
     * Hides the form and reseeds the edit fields from the last loaded profile, so local changes
     * are lost.
     */
    fun onCancelEditClicked() {
        showHideEditFormLiveData.postValue(false)
        setInitialEditVars()
    }

    /**
     * Clears the edit selections but keeps list, childContacts, classID and childPersonalInfo, so
     * a later setInitialEditVars can rebuild everything.
     */
    internal fun resetUsedVars() {
        selectedBirthDate = -1L
        selectedCountryId = null
        selectedNationalityId = null
        selectedChildGender = ""
        childProtectedAddress = false
        hideStatusFromNonCustody = false
        keyworkerId = ""
        livesWithContactList.clear()
        custodyContactList.clear()
        emergencyContactList.clear()
    }

    /**
     * Collects every failure before reporting, so the form can mark several fields at once. For
     * example, a blank name with birthDate -1 yields two errors and onValid is not called.
     */
    private fun validateInput(name: String, gender: String, birthDate: Long, onValid: () -> Unit) {
        val errors = mutableListOf<ValidationError>()
        if (name.isBlank()) {
            errors.add(ValidationError(INPUT_NAME, getString(R.string.required_message)))
        }
        if (gender.isBlank()) {
            errors.add(ValidationError(INPUT_GENDER, getString(R.string.required_message)))
        }
        if (birthDate <= 0) {
            errors.add(ValidationError(INPUT_BIRTH_DATE, getString(R.string.required_message)))
        }
        if (errors.isEmpty()) {
            onValid.invoke()
        } else {
            notifyValidationErrorsObservers(errors)
        }
    }

    /**
     * A key missing from the result counts as not granted. Non-sensitive fields are always visible
     * and editable, while sensitive ones follow the matching permission.
     */
    private fun setPermissions(isContact: Boolean, result: Map<String, Boolean>) {
        canViewSensitiveInformation = result["view_child_profile_sensitive_information"] ?: false
        canEditSensitiveInformation = result["edit_child_profile_sensitive_information"] ?: false
        val canEdit = result["edit_child_profile_information"] ?: false
        getCurrentInstitute { institute ->
            childSensitiveData.personalInfo.sensitiveDataField.forEach {
                viewSensitiveFieldsMap[it.fieldName] = if (it.isSensitive) canViewSensitiveInformation else true
                editSensitiveFieldsMap[it.fieldName] = if (it.isSensitive ) canEditSensitiveInformation else true
            }
            if (isContact) {
                // Contacts also need the institute to allow profile management. A null institute
                // makes the comparison true, so only an explicit true for
                // manageChildProfileDisabled hides the edit option.
                showHideEditOption.postValue(canEdit && institute?.manageChildProfileDisabled != true)
            } else {
                showHideEditOption.postValue(canEdit)
            }
            // Both maps are posted after the loop, so observers get complete maps inside the
            // institute callback.
            showHideFieldLiveData.postValue(viewSensitiveFieldsMap)
            enableDisableEditFieldLiveData.postValue(editSensitiveFieldsMap)
        }

    }


    /**
     * Keys the UI can use to look up a field in the visibility and editability maps posted by
     * setPermissions.
     */
    object FIELD {
        const val FULL_NAME = "full_name"
        const val LIVES_WITH = "lives_with"
        const val KEY_WORKER = "key_worker"
        const val BIRTH_DATE = "birth_date"
        const val BIRTH_PLACE = "birth_place"
        const val NATIONALITY = "nationality"
        const val PERSONAL_NUMBER = "personal_number"
        const val ADDRESS = "address"
        const val GENDER = "gender"
        const val CHILD_CUSTODY = "custody"
        const val EMERGENCY_CONTACT = "emergency_contacts"
        const val HIDE_CHILD_STATUS_FROM_NON_CUSTODY = "hide_status_from_non_custody"
        const val AGE = "age"
        const val PROTECTED_ADDRESS = "protected_address"
        const val SPECIAL_NOTES = "special_notes"
        const val PREFERRED_LANGUAGE = "preferred_languages"
        const val OTHER_LANGUAGES = "other_languages"


    }

    /**
     * Keys carried by the ValidationError entries from validateInput; INPUT_GENDER and
     * INPUT_BIRTH_DATE share their strings with FIELD.GENDER and FIELD.BIRTH_DATE.
     */
    companion object {
        const val INPUT_NAME = "name"
        const val INPUT_GENDER = "gender"
        const val INPUT_BIRTH_DATE = "birth_date"
    }
}
