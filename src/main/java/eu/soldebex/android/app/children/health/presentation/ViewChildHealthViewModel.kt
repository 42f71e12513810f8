/*
 * Drives the child health screen. start first looks up the logged-in user and asks for the four
 * health permissions, scoped to the child id when the user is a contact. It turns the answer into
 * per-field view and edit flags, and only then loads the health details. The loaded view model is
 * kept in childHealthInfo and posted to the screen. editHealthInfo builds a new model from the
 * form texts, the kept ids, city and country, and the penicillin choice held here, sends it, and
 * on success hides the form, posts the server's message and reloads. childId and
 * childSensitiveData are read when the permissions arrive, so both must be set before start.
 */
package eu.soldebex.android.app.children.health.presentation

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildHealthModel
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.entities.Country
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildHealthModelView
import eu.soldebex.android.app.entities.CityView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.rxkotlin.subscribeBy

/**
 * Loads and edits a child's health details. Each field is visible and editable according to the
 * institution's sensitive fields of the health section and the user's permissions.
 */
class ViewChildHealthViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildHealthDetailsUseCase: BaseSingleUseCase<ChildHealthModel>,
    private val editChildHealthDetailsUseCase: BaseSingleUseCase<BaseResult>,
    private var childHealthModelMapper: ModelMapper<ChildHealthModel, ChildHealthModelView>,
    @Suppress("unused") private val countriesModelMapper: ModelMapper<Country, CountryView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Goes into the contact permission check and into every load and edit request; an empty id is
     * sent as it is.
     */
    var childId: String = ""
    /**
     * Read in setPermissions: the fields its health section lists override the default flags, so
     * it must be filled before start for sensitivity to count.
     */
    var childSensitiveData: ChildrenSensitiveData = ChildrenSensitiveData()

    private val loadChildHealthSuccess = MutableLiveData<ChildHealthModelView>()
    private val editChildHealthDetailsSuccess = MutableLiveData<String>()
    private val showHideEditForm = MutableLiveData<Boolean>()
    /**
     * Field name to visible flag, filled in setPermissions for every FIELDS name plus any field
     * the sensitive data lists; the edit map next to it works the same way.
     */
    private val viewSensitiveFieldsMap = mutableMapOf<String, Boolean>()
    private val editSensitiveFieldsMap = mutableMapOf<String, Boolean>()
    private var canEditChildHealthInfo = false
    private var childHealthInfo: ChildHealthModelView? = null
    /**
     * The penicillin choice from the edit form, kept here because editHealthInfo takes only text
     * fields.
     */
    private var selectedPenicillinStatus = ChildHealthModelView.PENICILLIN_STATUS.UNKOWN

    override fun start(args: Map<String, Any>) {
        // An error from the user lookup is dropped, so no flags are set and nothing loads.
        getLoggedInUser().subscribeBy(onError = {}) { user ->
            if (user.isContact) {
                // For a contact the per-child answer is taken from the callback's second value;
                // other users get a plain map.
                isPermissionsGranted(emptyList(), PERMISSIONS, listOf(childId)) { setPermissions(it.second) }
            } else {
                isPermissionsGranted(PERMISSIONS) { setPermissions(it) }
            }
        }
    }

    /**
     * A missing or false entry counts as not granted. Every known field first gets the general
     * view and edit flags. Each field the institution lists then overrides them: a sensitive field
     * is visible only with both view rights and editable only with the sensitive edit right.
     * Example: view and edit granted, no sensitive rights, allergies listed as sensitive:
     * allergies is visible false and editable false, while vaccinations stays visible true and
     * editable true.
     */
    private fun setPermissions(granted: Map<String, Boolean>) {
        val canView = granted[VIEW_HEALTH] == true
        val canViewSensitive = granted[VIEW_SENSITIVE] == true
        canEditChildHealthInfo = granted[EDIT_INFO] == true
        val canEditSensitive = granted[EDIT_SENSITIVE] == true
        FIELDS.forEach {
            viewSensitiveFieldsMap[it] = canView
            editSensitiveFieldsMap[it] = canEditChildHealthInfo
        }
        childSensitiveData.healthInfo.sensitiveDataField.forEach {
            viewSensitiveFieldsMap[it.fieldName] = canView && (!it.isSensitive || canViewSensitive)
            editSensitiveFieldsMap[it.fieldName] = if (it.isSensitive) canEditSensitive else canEditChildHealthInfo
        }
        // Loading starts only here and after an edit, so the flags exist before data reaches the
        // screen.
        loadHealthInfo()
    }

    private fun loadHealthInfo() {
        setLoadingVisible(true)
        // A failure goes to the error observer with code 0 and keeps the previous childHealthInfo.
        subscribeSingle(loadChildHealthDetailsUseCase.getSingle(Params(CHILD_ID to childId)), {
            setLoadingVisible(false)
            childHealthInfo = childHealthModelMapper.mapFrom(it)
            loadChildHealthSuccess.postValue(childHealthInfo)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun getLoadChildHealthSuccessObservable(): LiveData<ChildHealthModelView> = loadChildHealthSuccess

    fun getEditChildHealthDetailsSuccessObservable(): LiveData<String> = editChildHealthDetailsSuccess

    fun getShowHideEditForm(): LiveData<Boolean> = showHideEditForm

    fun setShowHideEditForm(show: Boolean) {
        showHideEditForm.postValue(show)
    }

    fun getViewSensitiveFieldsMap(): Map<String, Boolean> = viewSensitiveFieldsMap

    fun getEditSensitiveFieldsMap(): Map<String, Boolean> = editSensitiveFieldsMap

    /**
     * True also when only some fields are editable, e.g. no general edit right but sensitive edit
     * granted for a listed sensitive field.
     */
    fun getCanEditChildHealthInfo(): Boolean = canEditChildHealthInfo || editSensitiveFieldsMap.values.any { it }

    fun getChildHealthInfo(): ChildHealthModelView? = childHealthInfo

    fun setSelectedPencillinStatus(status: Int) {
        selectedPenicillinStatus = status
    }

    /**
     * Drops the edits: the penicillin choice goes back to the loaded value.
     */
    fun resetEditFields() {
        // Before anything is loaded the choice falls back to unknown.
        selectedPenicillinStatus = childHealthInfo?.toleratesPenicillin ?: ChildHealthModelView.PENICILLIN_STATUS.UNKOWN
    }

    fun editHealthInfo(
        doctorFullName: String,
        doctorPhoneNumber: String,
        doctorAddress: String,
        doctorZipCode: String,
        doctorStreet: String,
        allergies: String,
        specialDietary: String,
        vaccinations: String,
        socialInsuranceNumber: String,
        specialHealthNotes: String,
        doctorCity: String
    ) {
        // Before anything is loaded, the ids, city and country come from an empty model.
        val current = childHealthInfo ?: ChildHealthModelView()
        // The loaded city, with its other fields, is kept only when the typed name matches it
        // exactly; any other text makes a city with just a name. Example: loaded "Lund" and typed
        // "Lund" keeps the loaded city, while typed "lund" makes a new one.
        val edited = ChildHealthModelView(
            id = current.id,
            institutionId = current.institutionId,
            doctorFullName = doctorFullName,
            doctorPhoneNumber = doctorPhoneNumber,
            doctorAddress = doctorAddress,
            doctorZipCode = doctorZipCode,
            doctorStreet = doctorStreet,
            allergies = allergies,
            toleratesPenicillin = selectedPenicillinStatus,
            specialDietary = specialDietary,
            vaccinations = vaccinations,
            socialInsuranceNumber = socialInsuranceNumber,
            specialHealthNotes = specialHealthNotes,
            city = if (current.city.name == doctorCity) current.city else CityView(name = doctorCity),
            country = current.country
        )
        setLoadingVisible(true)
        // The mapper turns the penicillin choice back into its string code for the request.
        val params = Params(CHILD_ID to childId, CHILD_HEALTH to childHealthModelMapper.mapTo(edited))
        subscribeSingle(editChildHealthDetailsUseCase.getSingle(params), {
            setLoadingVisible(false)
            showHideEditForm.postValue(false)
            editChildHealthDetailsSuccess.postValue(it.message)
            // The reload replaces childHealthInfo with what the server returns rather than the
            // edited copy.
            loadHealthInfo()
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    companion object {
        private const val CHILD_ID = "child_id"
        private const val CHILD_HEALTH = "child_health"
        private const val VIEW_HEALTH = "view_child_health_info"
        private const val VIEW_SENSITIVE = "view_child_profile_sensitive_information"
        private const val EDIT_INFO = "edit_child_profile_information"
        private const val EDIT_SENSITIVE = "edit_child_profile_sensitive_information"
        private val PERMISSIONS = listOf(VIEW_HEALTH, VIEW_SENSITIVE, EDIT_INFO, EDIT_SENSITIVE)
        /**
         * Health fields that get the general flags even when the sensitive data doesn't list them.
         */
        private val FIELDS = listOf(
            "social_insurance_number", "tolerates_penicillin", "doctor_full_name", "doctor_phone_number",
            "doctor_address", "doctor_zip_code", "doctor_city", "allergies", "special_dietary",
            "vaccinations", "special_health_notes"
        )
    }
}
