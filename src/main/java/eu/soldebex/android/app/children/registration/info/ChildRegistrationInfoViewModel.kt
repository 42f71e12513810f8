/*
 * Backs a screen that shows and edits a child's registration: institution, class, groups,
 * registration date and last date, and whether the child is moved to another institution. The
 * start method subscribes to institution and class selection events, then checks permissions; the
 * permission results fill the sensitive-field maps, and that step is what triggers loading the
 * registration info. Loaded dates are kept as millisecond values, with -1 meaning not set, and
 * mirrored into LocalDate fields that the date checks compare. onSaveClicked validates the current
 * state and either saves directly or, for a move, asks the view for confirmation first.
 */
package eu.soldebex.android.app.children.registration.info

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.IEditChildViewPublisher
import com.soldebex.domain.children.registration.EditRegistrationInfoParams
import com.soldebex.domain.children.registration.LoadRegistrationInfoParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildRegistrationInfoModel
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildRegistrationInfoModelView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import kotlin.properties.Delegates

import org.joda.time.LocalDate

class ChildRegistrationInfoViewModel(
    application: Application,
    permissionsManager: IPermissionsManager,
    sessionManager: ISessionManager,
    stringProvider: IStringProvider,
    private val loadRegistrationInfo: BaseSingleUseCase<ChildRegistrationInfoModel, LoadRegistrationInfoParams>,
    private val editRegistrationInfo: BaseSingleUseCase<BaseResult, EditRegistrationInfoParams>,
    private val dateFormatter: DateFormatter,
    private val dateTimeParser: DateTimeParser,
    registrationInfoModelMapper: UniModelMapper<in ChildRegistrationInfoModel, ChildRegistrationInfoModelView>,
    private val registrationInfoObservable: IRegistrationInfoObservable,
    private val editChildStatePublisher: IEditChildViewPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {
    /**
     * Holds the constructor's mapper under the plain type that loadChildRegistrationInfo calls
     * mapFrom on.
     */
    private val registrationInfoModelMapper: UniModelMapper<ChildRegistrationInfoModel, ChildRegistrationInfoModelView> =
        registrationInfoModelMapper

    /**
     * childID and child are read by loadChildRegistrationInfo and checkPermissions, so they should
     * be assigned before start runs.
     */
    var childID: String = ""
    var child = ChildModelView()
    val registrationInfoLiveData = MutableLiveData<ChildRegistrationInfoModelView>()
    val registrationDateLiveData = MutableLiveData<String>()
    val lastDateLiveData = MutableLiveData<String>()
    val groupsLiveData = MutableLiveData<Boolean>()
    val onEditSuccessLiveData = MutableLiveData<String>()
    val canEditRegistrationInfoLiveData = MutableLiveData<Boolean>()
    val selectedInstitutionLiveData = MutableLiveData<RegInfoInstitutionModelView>()
    val selectedClassLiveData = MutableLiveData<InstitutionClassModelView>()
    val showConfirmationLiveData = MutableLiveData<Boolean>()
    val canMoveChildLiveData = MutableLiveData<Boolean>()
    val groupsListLiveData = MutableLiveData<List<ClassView>>()
    val buttonTextLiveData = MutableLiveData<String>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * The last loaded registration info; institution reselection compares against it and restores
     * from it.
     */
    var childRegistrationInfo = ChildRegistrationInfoModelView()
    /**
     * The loaded dates in milliseconds, used to restore the form when the user goes back to the
     * child's current institution; -1 means the server sent none or it could not be parsed.
     */
    var childCurrentRegistrationDate = -1L
    var childCurrentLastDate = -1L
    /**
     * True while the selected institution differs from the loaded one; onSaveClicked uses it to
     * choose between saving and asking for confirmation.
     */
    var isMovingChild = false

    /**
     * Only the two selection subscriptions are added to compositeDisposable, so only they are
     * released in onCleared.
     */
    override fun start(args: Map<String, Any>) {
        compositeDisposable.add(
            registrationInfoObservable.subscribeInstituteSelected {
                // Comparing by id means picking the child's current institution again cancels a
                // move and restores the loaded values.
                isMovingChild = it.id != childRegistrationInfo.institutionModel.id
                if (isMovingChild) {
                    selectedInstitute = it
                    // The class is reset so a class must be picked for the new institution;
                    // onSaveClicked rejects an empty class id.
                    selectedClass = InstitutionClassModelView()
                    registrationDate = now()
                    // Setting -1 shows "-" for the last date, and the save check then reports
                    // LAST_DATE_NOT_ENTERED until a date is picked.
                    lastDate = -1
                    groupsListLiveData.postValue(emptyList())
                    buttonTextLiveData.postValue(getString(R.string.move))
                } else {
                    // Assigning through the observable properties republishes the restored
                    // institution and class to their live data.
                    selectedInstitute = childRegistrationInfo.institutionModel
                    selectedClass = childRegistrationInfo.institutionModel.childClass
                    lastDate = childCurrentLastDate
                    registrationDate = childCurrentRegistrationDate
                    groupsListLiveData.postValue(childRegistrationInfo.groups)
                    buttonTextLiveData.postValue(getString(R.string.save))
                }
            }
        )
        compositeDisposable.add(
            registrationInfoObservable.subscribeClassSelected {
                // Class picks are taken in both normal and move mode without further checks.
                selectedClass = it
            }
        )
        // Runs last; the permission callback leads to fillSensitivityData and then to
        // loadChildRegistrationInfo.
        checkPermissions()
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Maps the domain model to the view model inside the Single, then stores and publishes it on
     * success; any failure hides loading and reports an error with code 0.
     */
    fun loadChildRegistrationInfo() {
        setLoadingVisible(true)
        val single = loadRegistrationInfo.getSingle(
            LoadRegistrationInfoParams(childID, child.institutionId)
        ).flatMap {
            Single.just(
                registrationInfoModelMapper.mapFrom(it)
            )
        }
        subscribeSingle(single, {
            setLoadingVisible(false)
            childRegistrationInfo = it
            registrationInfoLiveData.postValue(it)

            // A blank date leaves both the current value and the restore value unchanged. If
            // parsing returns null, -1 is stored, so the form shows the date as missing.
            if (it.registrationDate.isNotBlank()) {
                registrationDate = dateTimeParser.convertFromServerDate(it.registrationDate) ?: -1
                childCurrentRegistrationDate = registrationDate
            }

            if (!it.lastDate.isBlank()) {
                lastDate = dateTimeParser.convertFromServerDate(it.lastDate) ?: -1
                childCurrentLastDate = lastDate
            }
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * Calendar-day mirrors of the two dates; until a setter runs, they hold the day the view model
     * was built.
     */
    private var childLastDate: LocalDate = LocalDate()
    private var childRegistrationDate: LocalDate = LocalDate()

    // every new selection is published to its live data
    var selectedInstitute: RegInfoInstitutionModelView by
    Delegates.observable(RegInfoInstitutionModelView()) { _, _, newValue -> selectedInstitutionLiveData.postValue(newValue) }
    var selectedClass: InstitutionClassModelView by
    Delegates.observable(InstitutionClassModelView()) { _, _, newValue -> selectedClassLiveData.postValue(newValue) }

    /**
     * Each assignment reformats the display text, refreshes the LocalDate mirror and re-evaluates
     * group visibility. A -1 value is still formatted and converted.
     */
    var registrationDate: Long = -1
        set(value) {
            field = value
            val formattedDate = dateFormatter.formatDisplayDate(value)
            registrationDateLiveData.postValue(formattedDate)
            val localDate = LocalDate(registrationDate)
            childRegistrationDate = localDate
            validateToShowGroups()
        }
    /**
     * Unlike registrationDate, -1 is displayed as "-" instead of being formatted.
     */
    var lastDate: Long = -1
        set(value) {
            field = value
            val formatted = if (value == -1L) "-" else dateFormatter.formatDisplayDate(value)
            lastDateLiveData.postValue(formatted)
            val localDate = LocalDate(lastDate)
            childLastDate = localDate
            validateToShowGroups()
        }

    /**
     * Only the registration day matters: groups are shown when it is today or earlier. For
     * example, a registration date of tomorrow posts false. The lastDate setter calls this too,
     * but the result does not depend on it.
     */
    private fun validateToShowGroups() {
        val now = LocalDate.now()
        val isGreaterThanNow = childRegistrationDate.isAfter(now)
        groupsLiveData.postValue(!isGreaterThanNow)
    }

    /**
     * Every rule is checked before deciding, so the view gets all failing fields at once instead
     * of only the first one.
     */
    fun onSaveClicked(groups: List<ClassView>) {
        var isValidRequiredFields = true
        val validationErrors = mutableListOf<ValidationError>()
        if (registrationDate <= -1L) {
            isValidRequiredFields = false
            validationErrors += ValidationError(
                ValidationErrors.REGISTRATION_DATE_NOT_ENTERED,
                getString(R.string.select_date)
            )
        }
        if (lastDate <= -1L) {
            isValidRequiredFields = false
            validationErrors += ValidationError(
                ValidationErrors.LAST_DATE_NOT_ENTERED,
                getString(R.string.select_date)
            )
        }
        // The last date must be strictly after the registration date. If both fall on the same
        // day, this error is added. A last date of -1 that went through the setter converts to a
        // day near the epoch, so it normally adds this error as well as LAST_DATE_NOT_ENTERED.
        if (childLastDate.isBefore(childRegistrationDate) || childLastDate.isEqual(childRegistrationDate)) {
            isValidRequiredFields = false
            validationErrors += ValidationError(
                ValidationErrors.LAST_DATE_BEFORE_REGISTRATION_DATE,
                getString(R.string.last_date_cannot_be_before_registration_date)
            )
        }
        if (selectedClass.id.isEmpty()) {
            isValidRequiredFields = false
            validationErrors += ValidationError(
                ValidationErrors.CLASS_NOT_SELECTED,
                getString(R.string.select_class)
            )
        }
        // A valid move only posts the confirmation flag; no request is sent from this method in
        // that case.
        if (isValidRequiredFields) {
            if (!isMovingChild)
                editRegistrationInfo(groups)
            else
                showConfirmationLiveData.postValue(true)
        } else {
            notifyValidationErrorsObservers(validationErrors)
        }
    }

    /**
     * Sends the current dates formatted for the server, plus the ids of the given groups and the
     * selected class id. On success it posts the server message and notifies other screens that
     * the child profile was edited.
     */
    fun editRegistrationInfo(groups: List<ClassView>) {
        setLoadingVisible(true)
        // The positional arguments go childID, then the last date, then the registration date;
        // keep this order matching EditRegistrationInfoParams.
        val params = EditRegistrationInfoParams(
            childID,
            dateFormatter.formatToServerDate(lastDate),
            dateFormatter.formatToServerDate(registrationDate),
            groups.map { it.id }, classID = selectedClass.id
        )
        subscribeSingle(editRegistrationInfo.getSingle(params), {
            setLoadingVisible(false)
            onEditSuccessLiveData.postValue(it.message)
            editChildStatePublisher.notifyChildProfileEditedState("")
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * Keys that tag each ValidationError so the view can tell which field failed.
     */
    object ValidationErrors {
        const val REGISTRATION_DATE_NOT_ENTERED = "registration_date_not_entered"
        const val LAST_DATE_NOT_ENTERED = "last_date_not_entered"
        const val CLASS_NOT_SELECTED = "class_not_selected"
        const val LAST_DATE_BEFORE_REGISTRATION_DATE = "last_date_before_registration_date"
    }

    /**
     * These permission names are also the keys looked up in the granted map; a missing key counts
     * as not granted because of the == true checks.
     */
    fun checkPermissions() {
        val permissions = listOf(
            "move_child_from_institute",
            "edit_child_profile_information",
            "add_child_to_class",
            "view_child_profile_sensitive_information",
            "edit_child_profile_sensitive_information"
        )
        // Contacts have the permissions checked against this child's id; other users have them
        // checked without a child scope. Both branches post the same results. If the user lookup
        // fails, the error is reported and neither permissions nor data are loaded.
        getLoggedInUser().subscribeBy(
            onSuccess = {
                if (it.isContact)
                    isPermissionsGranted(
                        userPermissionsForChildren = permissions,
                        childrenIDs = listOf(child.id)
                    ) { result -> val granted = result.second
                        // In the child-scoped call, the callback gets a pair, and its second
                        // element is the map of permission name to granted flag.
                        canMoveChildLiveData.postValue(granted["move_child_from_institute"] == true)
                        canEditRegistrationInfoLiveData.postValue(granted["edit_child_profile_information"] == true)
                        // The two sensitive flags must be set before fillSensitivityData, which
                        // reads them.
                        canViewSensitiveInfo = granted["view_child_profile_sensitive_information"] == true
                        canEditSensitiveInfo = granted["edit_child_profile_sensitive_information"] == true
                        fillSensitivityData()
                    }
                else
                    isPermissionsGranted(permissions) { granted ->
                        canMoveChildLiveData.postValue(granted["move_child_from_institute"] == true)
                        canEditRegistrationInfoLiveData.postValue(granted["edit_child_profile_information"] == true)
                        canViewSensitiveInfo = granted["view_child_profile_sensitive_information"] == true
                        canEditSensitiveInfo = granted["edit_child_profile_sensitive_information"] == true
                        fillSensitivityData()
                    }
            },
            onError = {
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Field name to visible and field name to editable. Entries are added or overwritten on each
     * fill, never cleared, and the same map instances are posted.
     */
    var viewSensitiveFieldsMap = mutableMapOf<String, Boolean>()
    var editSensitiveFieldsMap = mutableMapOf<String, Boolean>()
    var canViewSensitiveInfo = false
    var canEditSensitiveInfo = false
    var childSensitiveData = ChildrenSensitiveData()
    val showHideFieldLiveData = MutableLiveData<Map<String, Boolean>>()
    val enableDisableEditFieldLiveData = MutableLiveData<Map<String, Boolean>>()

    /**
     * Reads whatever childSensitiveData holds when it runs. A field not marked sensitive is always
     * visible and editable; a sensitive one follows the permission flags. It then starts loading
     * the registration info, so loading waits on the permission check.
     */
    internal fun fillSensitivityData() {
        childSensitiveData.registrationInfo.sensitiveDataField.forEach {
            viewSensitiveFieldsMap[it.fieldName] = if (it.isSensitive) canViewSensitiveInfo else true
            editSensitiveFieldsMap[it.fieldName] = if (it.isSensitive) canEditSensitiveInfo else true
        }
        showHideFieldLiveData.postValue(viewSensitiveFieldsMap)
        enableDisableEditFieldLiveData.postValue(editSensitiveFieldsMap)
        loadChildRegistrationInfo()
    }

    companion object {
        const val SETTINGS = "settings"
        const val INSTITUTE_ROOM = "institute_room"
        const val GROUPS = "groups"
        const val LAST_DATE = "last_date"
        const val REGISTRATION_DATE = "registration_date"
    }

    class ChildRegistrationInfoViewModelFactory(
        private val application: Application,
        private val permissionsManager: IPermissionsManager,
        private val sessionManager: ISessionManager,
        private val stringProvider: IStringProvider,
        private val loadRegistrationInfo: BaseSingleUseCase<ChildRegistrationInfoModel, LoadRegistrationInfoParams>,
        private val editRegistrationInfo: BaseSingleUseCase<BaseResult, EditRegistrationInfoParams>,
        private val dateFormatter: DateFormatter,
        private val dateTimeParser: DateTimeParser,
        registrationInfoModelMapper: UniModelMapper<in ChildRegistrationInfoModel, ChildRegistrationInfoModelView>,
        private val registrationInfoObservable: IRegistrationInfoObservable,
        private val editChildStatePublisher: IEditChildViewPublisher
    ) : ViewModelProvider.Factory {
        private val registrationInfoModelMapper: UniModelMapper<ChildRegistrationInfoModel, ChildRegistrationInfoModelView> =
            registrationInfoModelMapper
        /**
         * Builds the view model only when the requested class can hold a
         * ChildRegistrationInfoViewModel. The cast is then unchecked but matches that check.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ChildRegistrationInfoViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ChildRegistrationInfoViewModel(
                    application,
                    permissionsManager,
                    sessionManager,
                    stringProvider,
                    loadRegistrationInfo,
                    editRegistrationInfo,
                    dateFormatter,
                    dateTimeParser,
                    registrationInfoModelMapper,
                    registrationInfoObservable,
                    editChildStatePublisher
                ) as T
            }
            // Any other requested class is rejected, so this factory serves only this view model.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
