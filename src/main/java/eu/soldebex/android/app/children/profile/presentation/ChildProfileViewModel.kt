/*
 * Drives a child profile screen. It loads a child and its sensitive data together and maps the
 * child to a view model. From that it derives permission flags, pickup visibility, profile tabs
 * and the floating action menu, and publishes each result through LiveData. start subscribes to
 * child state, permission and remote status events; these trigger either the full load or a
 * lighter refresh. All of those subscriptions live in one CompositeDisposable, which is cleared on
 * each start and disposed in onCleared. Private Delegates.observable properties forward every
 * assignment to a matching LiveData, so assigning a value is what the view observes. childID and
 * institutionID must be set before start, because the first load reads them.
 */
package eu.soldebex.android.app.children.profile.presentation

import android.app.Application
import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.leinardi.android.speeddial.SpeedDialActionItem
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.AsyncModelMapper
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.IChildStateObservable
import com.soldebex.domain.children.IChildStatePublisher
import com.soldebex.domain.children.actions.LoadGrantedChildrenActionParams
import com.soldebex.domain.children.permissions.IChildPermissionStateObservable
import com.soldebex.domain.children.pickup.LoadChildPickupParams
import com.soldebex.domain.children.profile.EditChildPhotoParams
import com.soldebex.domain.children.profile.LoadChildProfileParams
import com.soldebex.domain.children.profile.LoadChildProfileTabsParams
import com.soldebex.domain.children.profile.LoadChildSensitiveDataParams
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.entities.ChildProfileTab
import com.soldebex.domain.entities.ChildStatusTypesView
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.SurveyDetailsModel
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedObservable
import com.soldebex.domain.surveys.CheckSurveyWithCheckInParams
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.buildNavigationEvent
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildPickupModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy

import kotlin.properties.Delegates

class ChildProfileViewModel(application: Application,
                            sessionManager: ISessionManager,
                            permissionsManager: IPermissionsManager,
                            stringProvider: IStringProvider,
                            private val loadChildProfile: SingleUseCase<ChildModel, LoadChildProfileParams>,
                            private val loadChildProfileTabs: SingleUseCase<List<ChildProfileTab>, LoadChildProfileTabsParams>,
                            private val childModelViewModelMapper: AsyncModelMapper<ChildModel, ChildModelView>,
                            private val uploadPhoto: ObservableUseCase<UploadInfo>,
                            private val editChildPhoto: SingleUseCase<BaseResult, EditChildPhotoParams>,
                            private val loadChildGrantedActions: SingleUseCase<List<Int>, LoadGrantedChildrenActionParams>,
                            private val childStatesObservable: IChildStateObservable,
                            private val childRecipientModelMapper: ModelMapper<ChildModelView, RecipientView>,
                            private val childPermissionObservable: IChildPermissionStateObservable,
                            private val childStatePublisher: IChildStatePublisher,
                            private val loadChildPickUpInfo: BaseSingleUseCase<ChildPickupModel, LoadChildPickupParams>,
                            private val childPickUpModelMapper: ModelMapper<ChildPickupModel, ChildPickupModelView>,
                            private val statusObservable: IStatusUpdatedObservable,
                            private val preCheckinSurveyUseCase: BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams>,
                            private val defaultDateTimeParser: DateTimeParser,
                            private val loadChildSensitiveData: BaseSingleUseCase<ChildrenSensitiveData, LoadChildSensitiveDataParams>,
                            uploadPhotoUseCase: ObservableUseCase<UploadInfo>,
                            uploadVideo: ObservableUseCase<UploadInfo>,
                            uploadDocument: ObservableUseCase<UploadInfo>):
        AddAttachmentsBaseViewModel(application, sessionManager, permissionsManager, stringProvider, uploadPhotoUseCase, uploadVideo, uploadDocument) {

    // Fed only by the canEditChildProfile delegate below, which checkPermissions sets.
    val canEditChildProfileLiveData = MutableLiveData<Boolean>()
    // Fed by the canEditChildPickup delegate. checkToShowPickupInfo derives it from the pickup
    // edit permission alone, whatever the child's status.
    val canEditChildPickupLiveData = MutableLiveData<Boolean>()
    // Fed by the canViewChildPickup delegate. It is true only when the child is checked in and the
    // view permission is granted.
    val canViewChildPickupLiveData = MutableLiveData<Boolean>()
    val childProfileTabsLiveData = MutableLiveData<List<ChildProfileTab>>()
    // Remembered by selectTab and passed into the next tab load, so a reload receives the tab the
    // user last picked.
    private var selectedTab: ChildProfileTab? = null
    val childLiveData = MutableLiveData<ChildModelView>()
    val photoUploadProgressLiveData = MutableLiveData<Int>()
    val photoUploadLoadingVisibleLiveData = MutableLiveData<Boolean>()
    // Stored by loadAddActions so refreshChildProfile and the check-in and check-out handlers can
    // rebuild the menu with the same colors. It stays 0 until the view calls loadAddActions.
    var actionLabelColor: Int = 0
    var actionBgColor: Int = 0
    val photoUploadSuccessLiveData = MutableLiveData<String>()
    val photoLiveData = MutableLiveData<Uri>()
    val showAddOptionsLiveData = MutableLiveData<Boolean>()
    val addOptionsLiveData = MutableLiveData<List<SpeedDialActionItem>>()
    // Each value pairs the requested screen with the child object held at the moment of posting.
    val navigationEventObservable = MutableLiveData<Pair<NavigationEvent, ChildModelView>>()
    val showSendMessageDialogLiveData = MutableLiveData<RecipientView>()
    val childPickupInfoLiveData = MutableLiveData<ChildPickupModelView>()

    // Read only by the initial load in start. Later reloads triggered by subscriptions use
    // child.id instead.
    var childID: String = ""
    // Replaced from getCurrentInstitute in start. A null result keeps the previous value.
    var institute: InstitutionModel = InstitutionModel()
    // Set from the zipped load and also passed to the tab loading use case.
    var childSensitiveData: ChildrenSensitiveData = ChildrenSensitiveData()
    // The Boolean is the authorization flag from the survey check, and the list holds the surveys
    // the observer should present.
    val onSurveyDetailsFetched: MutableLiveData<Pair<Boolean, List<SurveyDetailsModel>>> = MutableLiveData()

    // The add menu is shown only when the child is not withdrawn and the registration date is not
    // in the future. For example, a child registered tomorrow hides the menu even with edit
    // permission.
    private fun showHideAddAction() {
        showAddOptionsLiveData.postValue(!child.isWithDrawn && !defaultDateTimeParser.isFutureDate(child.childRegistrationDate))
    }

    // Rebuilt in place by onActionsLoaded. Observers of addOptionsLiveData receive this same list
    // instance, which the next rebuild clears and refills.
    var fabActions: MutableList<SpeedDialActionItem> = ArrayList()

    // Every assignment posts, even one with an unchanged value. Because postValue delivers on the
    // main thread, several quick assignments may reach observers only as the last one.
    private var canEditChildProfile by Delegates.observable(false) { _, _, newValue -> canEditChildProfileLiveData.postValue(newValue) }
    private var canEditChildPickup by Delegates.observable(false) { _, _, newValue -> canEditChildPickupLiveData.postValue(newValue) }
    private var canViewChildPickup by Delegates.observable(false) { _, _, newValue -> canViewChildPickupLiveData.postValue(newValue) }
    private var childProfileTabs by Delegates.observable(emptyList<ChildProfileTab>()) { _, _, newValue -> childProfileTabsLiveData.postValue(newValue) }
    // Public, so an assignment from outside also posts to childLiveData. Mutating a field of the
    // current child, as onChildCheckedIn does, is not an assignment and posts nothing.
    var child by Delegates.observable(ChildModelView()) { _, _, newValue -> childLiveData.postValue(newValue) }
    // Sent only with the initial load's params. refreshChildProfile builds its params from the
    // child id alone.
    var institutionID: String = ""

    // Domain copy of the loaded child. It is kept because loadAddActions builds its request from
    // this model rather than from the view model.
    private var childModel : ChildModel = ChildModel()

    private var compositeDisposable : CompositeDisposable =CompositeDisposable()

    // dispose makes the container unusable, which is acceptable here because the ViewModel is
    // finished.
    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    // clear rather than dispose keeps the container reusable, so a repeated start drops the old
    // subscriptions instead of stacking duplicates.
    override fun start(args: Map<String, Any>) {
       compositeDisposable.clear()
        compositeDisposable.add (
           childStatesObservable.subscribeChildState {
               loadChildProfile(child.id)
           })
        compositeDisposable.add (
                childPermissionObservable.subscribeOnPermissionRepliedObservable{
                    // Permission replies, new permissions and remote status updates use the
                    // lighter refresh, which skips sensitive data, tabs and the loading indicator.
                    refreshChildProfile(child.id)
                }
        )
        compositeDisposable.add(
                childPermissionObservable.subscribeNewChildPermissionAdded {
                    refreshChildProfile(child.id)
                }
        )
        compositeDisposable.add(
                statusObservable.subscribeStatusUpdatedRemotely{
                    refreshChildProfile(child.id)
                }
        )
        // The first load waits for the institute callback. It uses childID because child is still
        // the default view model at this point.
        getCurrentInstitute { institute = it ?: institute; loadChildProfile(childID) }
    }

    // Reloads the child, re-evaluates pickup visibility and rebuilds the add menu. It does not
    // re-check edit permission or reload tabs.
    private fun refreshChildProfile(childId: String) {
        val single = loadChildProfile.getSingle(LoadChildProfileParams(childId))
        // Inside the chain, the raw model is published through childStatePublisher and stored in
        // childModel before mapping. Because of this, the loadAddActions call on success sees the
        // refreshed model.
        val singleView = single
            .flatMap {childStatePublisher.notifyChildRefreshed(it); childModel = it; childModelViewModelMapper.mapFrom(it) }

        // child is assigned first because checkToShowPickupInfo reads child.lastStatus to decide
        // pickup visibility.
        subscribeSingle(singleView, onSuccess = { child = it
            checkToShowPickupInfo(child.id)
            loadAddActions(actionLabelColor, actionBgColor)},
                onError = { logError("Error loading child profile", it);
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }

    // Full load used by start and by child state events. The profile and sensitive data are
    // fetched in parallel, then permissions, pickup visibility and tabs are derived from them.
    private fun loadChildProfile(childId: String) {
        setLoadingVisible(true)
        val single = loadChildProfile.getSingle(LoadChildProfileParams(childId, institutionID))
        val singleView = single
                .flatMap { childModel = it; childModelViewModelMapper.mapFrom(it) }
        val sensitiveDataSingle = loadChildSensitiveData.getSingle(LoadChildSensitiveDataParams(childId));

        // Zip emits only when both Singles succeed. If either fails, the whole pair goes to
        // onError, so the child is not updated with partial data.
        val pairSingle = Single.zip(singleView, sensitiveDataSingle, BiFunction<ChildModelView, ChildrenSensitiveData, Pair<ChildModelView, ChildrenSensitiveData>> { childModel, sensitiveModel  -> Pair(childModel, sensitiveModel) })
       // Order matters: child must be assigned before checkPermissions and checkToShowPickupInfo,
       // which read its status, withdrawal flag and registration date. Loading is hidden on both
       // success and error.
       subscribeSingle(pairSingle, onSuccess = {
           setLoadingVisible(false)
           child = it.first
           childSensitiveData = it.second
           checkPermissions(child.id)
           checkToShowPickupInfo(child.id)
           loadChildProfileTabs(child.id, it.second) }, onError = {setLoadingVisible(false); logError("Error loading child profile", it);
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    // Public entry point that fetches pickup details for the currently held child.id. The result
    // is mapped to a view model before it is posted.
    fun loadChildPickUpInfo() {
        setLoadingVisible(true)
        val single = loadChildPickUpInfo.getSingle(LoadChildPickupParams(child.id))
        subscribeSingle(single, onSuccess = { setLoadingVisible(false); onChildPickupDataLoadedSuccess(it.mapFromWith(childPickUpModelMapper), child) }, onError = { setLoadingVisible(false);notifyError(getErrorMessage(it), 0)})
    }

    private fun onChildPickupDataLoadedSuccess(childPickupModelView: ChildPickupModelView, child: ChildModelView) {
        childPickupInfoLiveData.postValue(childPickupModelView)
    }


    // The chosen photo is posted for preview even when it is null. An upload starts only for a
    // non-null Uri.
    fun selectPhoto(photo: Uri?, isCaptured: Boolean) {
        photoLiveData.postValue(photo)
        val attachment = photo?.let { buildAttachment(it, getFileType(it), isCaptured) }
        attachment?.isCaptured = isCaptured
        if(attachment != null)
            uploadImage(attachment)
    }

    fun selectTab(tab: ChildProfileTab) {
        // Exactly the tabs whose id equals the chosen tab's id end up selected, and all others are
        // cleared. This mutates the tab objects already posted, without reposting the list.
        childProfileTabs.forEach { it.isSelected = it.id == tab.id }
        selectedTab = tab
        tab?.let { notifyNavigationEvent(buildNavigationEvent(it.id, child)) }
    }

    // Edit permission is checked per child for contact users and globally for others. The add menu
    // visibility is then re-evaluated.
    private fun checkPermissions(childId: String) {
        val permissions = listOf(
                "edit_child_profile_information"
        )

        getLoggedInUser().subscribeBy(
                onSuccess = { user ->
                    if (user.isContact)
                        isPermissionsGranted(userPermissionsForChildren = permissions, childrenIDs = listOf(childId)) { result -> val granted = result.second
                            // Comparing with true treats a missing key, which yields null, as not
                            // granted. The contact variant returns a pair whose second element is
                            // the permission map.
                            canEditChildProfile = granted["edit_child_profile_information"] == true
                        }
                    else
                        isPermissionsGranted(permissions) { granted ->
                            canEditChildProfile = granted["edit_child_profile_information"] == true
                        }
                    showHideAddAction()
                })
    }

    private fun checkToShowPickupInfo(childId: String) {
        val permissions = listOf(
                "view_child_pickup_info",
                "add_edit_pickup_info"
        )

        // status 11 means the child is checked in
        val isCheckedIn = child.lastStatus == ChildStatusTypesView.CHECK_IN
        // Contact users are checked against this child's id, and other users against their global
        // permissions.
        getLoggedInUser().subscribeBy(
                onSuccess = { user ->
                    if (user.isContact)
                        isPermissionsGranted(userPermissionsForChildren = permissions, childrenIDs = listOf(childId)) { result -> val granted = result.second
                            // For example, a checked-out child with both permissions granted gives
                            // view false and edit true.
                            canViewChildPickup = isCheckedIn && granted["view_child_pickup_info"] == true
                            canEditChildPickup = granted["add_edit_pickup_info"] == true
                        }
                    else
                        isPermissionsGranted(permissions) { granted ->
                            canViewChildPickup = isCheckedIn && granted["view_child_pickup_info"] == true
                            canEditChildPickup = granted["add_edit_pickup_info"] == true
                        }
                }
        )
    }

    // A failed tab load is only logged. The previous tab list stays in place and no error reaches
    // the user.
    private fun loadChildProfileTabs(childId: String, sensitiveData : ChildrenSensitiveData) {
        val single = loadChildProfileTabs.getSingle(LoadChildProfileTabsParams(childId, selectedTab, sensitiveData))

        subscribeSingle(single, onSuccess = { childProfileTabs = it }, onError = {
            logError("Error loading child profile tabs", it)
        })
    }


    // The loading indicator turns on here and stays visible through the whole upload and edit
    // sequence. Only editChildPhoto or an error turns it off.
    private fun uploadImage(photo: Attachment) {
        photoUploadLoadingVisibleLiveData.postValue(true)
        // The upload is tagged with type institute and carries the attachment under the file key.
        val params = Params("type" to "institute", "file" to photo)
        val observable = uploadPhoto.getObservable(params)
        // Non-success emissions report progress. A success emission hands its upload info to
        // editChildPhoto, so the upload alone does not change the child's photo.
        subscribeObservable(observable, onNext = {
            if (it.isSuccess) {
                editChildPhoto(it)
            } else {
                photoUploadProgressLiveData.postValue(it.progress)
            }
        }, onError = {
            logError("Error uploading photo", it)
            photoUploadLoadingVisibleLiveData.postValue(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    private fun editChildPhoto(info: UploadInfo) {
        // Links the uploaded file, by the file name the upload returned, to the current child. The
        // server's message is posted on success.
        val single = editChildPhoto.getSingle(EditChildPhotoParams(child.id, info.fileName))

        subscribeSingle(single,
                onSuccess = {
                    photoUploadLoadingVisibleLiveData.postValue(false)
                    photoUploadSuccessLiveData.postValue(it.message) },
                onError = {
                    logError("Error uploading photo", it)
                    photoUploadLoadingVisibleLiveData.postValue(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }

    // Public, and also called from refresh and the check-in and check-out handlers. Before any
    // load finishes, childModel is still the default ChildModel.
    fun loadAddActions(actionLabelColor: Int, actionBgColor: Int) {
        this.actionLabelColor = actionLabelColor
        this.actionBgColor = actionBgColor
        subscribeSingle(single = loadChildGrantedActions.getSingle(LoadGrantedChildrenActionParams(childModel)),onSuccess =  {onActionsLoaded(it, actionLabelColor, actionBgColor)},
                onError = {logError("Cannot Load Child Granted Actions", it)})
        }

    private fun onActionsLoaded(actions: List<Int>, actionLabelColor: Int, actionBgColor: Int) {
        // Clearing first keeps the menu from repeating items when actions are reloaded.
        fabActions.clear()
        for (action in actions) {
            // Codes not listed here are skipped, and the menu keeps the order the use case
            // returned. For example, actions [4, 5] give message then check-in.
            when (action) {
                // Code 5 becomes the check-in item and 6 the check-out item, shown here with their
                // resources. The remaining branches map 3, 2, 4 and 1 to sick, vacation, message
                // and pickup.
                5 -> fabActions.add(SpeedDialActionItem.Builder(R.id.action_add_check_in, R.drawable.action_add_check_in_drawable)
                        .setLabel(R.string.check_in)
                        .setLabelBackgroundColor(actionBgColor)
                        .setLabelColor(actionLabelColor)
                        .setFabBackgroundColor(actionBgColor)
                        .create())
                6 -> fabActions.add(SpeedDialActionItem.Builder(R.id.action_add_check_out, R.drawable.action_add_check_in_drawable)
                        .setLabel(R.string.check_out)
                        .setLabelBackgroundColor(actionBgColor)
                        .setLabelColor(actionLabelColor)
                        .setFabBackgroundColor(actionBgColor)
                        .create())
                3 -> fabActions.add(SpeedDialActionItem.Builder(R.id.action_add_sick, R.drawable.action_add_sick_drawable)
                        .setLabel(R.string.sick)
                        .setLabelBackgroundColor(actionBgColor)
                        .setLabelColor(actionLabelColor)
                        .setFabBackgroundColor(actionBgColor)
                        .create())
                2 -> fabActions.add(SpeedDialActionItem.Builder(R.id.action_add_vacation, R.drawable.action_add_vacation_drawable)
                        .setLabel(R.string.vacation)
                        .setLabelBackgroundColor(actionBgColor)
                        .setLabelColor(actionLabelColor)
                        .setFabBackgroundColor(actionBgColor)
                        .create())
                4 -> fabActions.add(SpeedDialActionItem.Builder(R.id.action_add_message, R.drawable.action_add_message_drawable)
                        .setLabel(R.string.message)
                        .setLabelBackgroundColor(actionBgColor)
                        .setLabelColor(actionLabelColor)
                        .setFabBackgroundColor(actionBgColor)
                        .create())
                1 -> fabActions.add(SpeedDialActionItem.Builder(R.id.action_add_pickup, R.drawable.action_add_pickup_drawable)
                        .setLabel(R.string.add_pickup_info)
                        .setLabelBackgroundColor(actionBgColor)
                        .setLabelColor(actionLabelColor)
                        .setFabBackgroundColor(actionBgColor)
                        .create())
            }
        }
        addOptionsLiveData.postValue(fabActions)
    }

    fun preCheckInSurveysCheck() {
        // Surveys are consulted only when the surveys app setting is enabled. Otherwise the flow
        // goes straight to the check-in navigation event.
        isSettingsGranted("enabled_apps", listOf("surveys")) { settingsMap ->
            if (settingsMap["surveys"] == true) {
                // The survey check is keyed by the child's recipientId, not by the child id.
                val single = preCheckinSurveyUseCase.getSingle(CheckSurveyWithCheckInParams(listOf(child.recipientId)))
                setLoadingVisible(true)
                subscribeSingle(single,
                        { setLoadingVisible(false)
                            // The flag says whether the check-in is authorized; an empty list tells
                            // the observer that no survey is pending.
                            onSurveyDetailsFetched.postValue(Pair(it.isAuthorized, it.surveys)) },
                        { setLoadingVisible(false)
                            notifyErrorObserver(getErrorMessage(it), 0) })
            } else {
                onCheckInChildActionClicked()
            }
        }
    }

    fun onCheckInChildActionClicked() {
        navigationEventObservable.postValue(Pair(eu.soldebex.android.app.children.profile.presentation.ChildProfileViewModel.NavigationEvent.CHECK_IN, child))
    }

    fun onCheckOutChildActionClicked() {
        navigationEventObservable.postValue(Pair(eu.soldebex.android.app.children.profile.presentation.ChildProfileViewModel.NavigationEvent.CHECK_OUT, child))
    }

    fun onSendMessageClicked() {
        // The current child is mapped to a RecipientView, and posting it asks the view to open the
        // message dialog.
        showSendMessageDialogLiveData.postValue(child.mapFromWith(childRecipientModelMapper))
    }

    fun onSickReportActionClicked() {
        navigationEventObservable.postValue(Pair(NavigationEvent.CHILD_SICK, child))
    }

    fun onVacationReportActionClicked() {
        navigationEventObservable.postValue(Pair(NavigationEvent.CHILD_VACATION, child))
    }

    // Updates status locally, without reloading the profile. The view model takes the numeric code
    // and the domain model takes the string form, and the add menu is then rebuilt from
    // childModel.
    fun onChildCheckedOut() {
        // 12 is the checked-out status code
        child.lastStatus = 12
        childModel.lastStatus = "check_out"
        loadAddActions(actionLabelColor, actionBgColor)
    }

    // Same local update as onChildCheckedOut, for a check-in. The pickup visibility flag is not
    // recomputed here.
    fun onChildCheckedIn() {
        // 11 is the checked-in status code
        child.lastStatus = 11
        childModel.lastStatus = "check_in"
        loadAddActions(actionLabelColor, actionBgColor)

    }

    fun notifyPickupInfoRequired() {
        navigationEventObservable.postValue(Pair(NavigationEvent.PICK_UP_INFO, child))
    }

    // Values are posted paired with the child on navigationEventObservable by the click handlers
    // above.
    enum class NavigationEvent {
        CHECK_OUT, CHECK_IN, PICK_UP_INFO,CHILD_VACATION,CHILD_SICK
    }



    // The Factory constructor lists loadChildSensitiveData last, but create passes it before the
    // three upload use cases to match the ViewModel constructor's order.
    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadChildProfile: SingleUseCase<ChildModel, LoadChildProfileParams>,
                  private val loadChildProfileTabs: SingleUseCase<List<ChildProfileTab>, LoadChildProfileTabsParams>,
                  private val childModelViewModelMapper: AsyncModelMapper<ChildModel, ChildModelView>,
                  private val uploadPhoto: ObservableUseCase<UploadInfo>,
                  private val editChildPhoto: SingleUseCase<BaseResult, EditChildPhotoParams>,
                  private val loadChildGrantedActions: SingleUseCase<List<Int>, LoadGrantedChildrenActionParams>,
                  private val childStatesObservable: IChildStateObservable,
                  private val childRecipientModelMapper: ModelMapper<ChildModelView, RecipientView>,
                  private val childPermissionObservable: IChildPermissionStateObservable,
                  private val childStatePublisher: IChildStatePublisher,
                  private val loadChildPickUpInfo: BaseSingleUseCase<ChildPickupModel, LoadChildPickupParams>,
                  private val childPickUpModelMapper: ModelMapper<ChildPickupModel, ChildPickupModelView>,
                  private val statusObservable: IStatusUpdatedObservable,
                  private val preCheckinSurveyUseCase: BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams>,
                  private val defaultDateTimeParser: DateTimeParser,private val uploadPhotoUseCase: ObservableUseCase<UploadInfo>,
                  private val uploadVideo: ObservableUseCase<UploadInfo>,
                  private val uploadDocument: ObservableUseCase<UploadInfo>,
                  private val loadChildSensitiveData: BaseSingleUseCase<ChildrenSensitiveData, LoadChildSensitiveDataParams>) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only ChildProfileViewModel or a supertype of it is accepted here. Any other class
            // falls through to the exception.
            if (modelClass.isAssignableFrom(eu.soldebex.android.app.children.profile.presentation.ChildProfileViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return eu.soldebex.android.app.children.profile.presentation.ChildProfileViewModel(application, sessionManager, permissionsManager, stringProvider, loadChildProfile, loadChildProfileTabs, childModelViewModelMapper, uploadPhoto, editChildPhoto, loadChildGrantedActions,
                        childStatesObservable, childRecipientModelMapper, childPermissionObservable, childStatePublisher, loadChildPickUpInfo, childPickUpModelMapper, statusObservable, preCheckinSurveyUseCase, defaultDateTimeParser, loadChildSensitiveData,uploadPhotoUseCase,uploadVideo,uploadDocument) as T
            }

            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
