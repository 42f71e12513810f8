/*
 * Drives the activity details screen. On start it subscribes to reply-added events, reads the
 * media download setting, then fetches the user, their mark permission and finally the activity
 * itself, posting the mapped activity and the reply and delete rights to LiveData. Deleting goes
 * through a confirmation message first and, on success, publishes an activity change so other
 * screens can refresh.
 */
package eu.soldebex.android.app.activities.view.details.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.activities.DeleteActivityParams
import com.soldebex.domain.activities.IActivitiesStateObservable
import com.soldebex.domain.activities.IActivitiesStatePublisher
import com.soldebex.domain.activities.LoadChildActivityDetailsParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ActivitiesItemModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * Loads one child activity with what the user may do with it: contacts reply, staff see the reply
 * statistics, the creator or a company admin may delete it, and staff with mark_child_activity may
 * mark replies as done.
 */
class ViewActivityDetailsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildActivityDetails: BaseSingleUseCase<ActivitiesItemModel, LoadChildActivityDetailsParams>,
    private val activitiesViewMapper: ModelMapper<ActivitiesItemModel, ActivitiesModelView>,
    private val deleteActivity: BaseSingleUseCase<BaseResult, DeleteActivityParams>,
    private val activitiesPublisher: IActivitiesStatePublisher,
    private val activitiesStateObservable: IActivitiesStateObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val onActivityDetailsFetchedLiveData = MutableLiveData<ActivitiesModelView>()
    val showDeleteConfirmationLiveData = MutableLiveData<Pair<String, String>>()
    val onDeleteSuccessLiveData = MutableLiveData<String>()
    val canDeleteLiveData = MutableLiveData<Boolean>()
    val canReplyLiveData = MutableLiveData<Boolean>()
    val onReplyAddedLiveData = MutableLiveData<String>()

    /**
     * The caller must set this before start, since loadDetails reads it to build the request.
     */
    var activityId: String = ""
    var activityPosition: Int = 0
    var canMarkReplyAsDone = false
    var canDownloadMedia = false
    private var isContactUser = false
    private var userId = ""
    private val disposables = CompositeDisposable()

    fun isContact() = isContactUser

    override fun start(args: Map<String, Any>) {
        // start may run more than once; clearing first drops the earlier reply subscription so
        // events are not delivered twice.
        disposables.clear()
        disposables.add(activitiesStateObservable.onReplyAdded { onReplyAddedLiveData.postValue(it) })
        isSettingsGranted("media_settings", listOf("save_media")) { canDownloadMedia = isSettingEnabled(it, "save_media") }
        setLoadingVisible(true)
        // The steps are chained: loadDetails needs isContactUser and userId, so it runs only
        // inside the permission callback after the user is known.
        disposables.add(getLoggedInUser().subscribeBy(onSuccess = { user ->
            isContactUser = user.isContact
            userId = user.id
            isPermissionsGranted(listOf("mark_child_activity")) {
                // A permission missing from the result counts as not granted.
                canMarkReplyAsDone = it["mark_child_activity"] ?: false
                loadDetails()
            }
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        }))
    }

    private fun loadDetails() {
        subscribeSingle(loadChildActivityDetails.getSingle(LoadChildActivityDetailsParams(activityId)), {
            setLoadingVisible(false)
            val activity = activitiesViewMapper.mapFrom(it)
            onActivityDetailsFetchedLiveData.postValue(activity)
            // Only contacts can reply, and only while the activity is not passed.
            canReplyLiveData.postValue(isContactUser && !activity.isPassed)
            // Delete rights: staff who posted the activity may delete, other staff may delete only
            // if they are company admins, and contacts never may. For example, a staff user with
            // id 12 viewing an activity posted by user 30 gets the answer of the admin check.
            if (!isContactUser && activity.postedByModel.id == userId) canDeleteLiveData.postValue(true)
            else if (!isContactUser) isCompanyAdmin { admin -> canDeleteLiveData.postValue(admin) }
            else canDeleteLiveData.postValue(false)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun onDeleteClicked(activity: ActivitiesModelView) {
        // Posts the confirmation text, with the title filling {{object}}, paired with the id the
        // view passes back to deleteActivity.
        showDeleteConfirmationLiveData.postValue(
            replacePlaceHolderWithText(getString(R.string.delete_confirmation_msg), "{{object}}", activity.title) to activity.id
        )
    }

    fun deleteActivity(activityId: String) {
        setLoadingVisible(true)
        subscribeSingle(deleteActivity.getSingle(DeleteActivityParams(activityId)), {
            setLoadingVisible(false)
            onDeleteSuccessLiveData.postValue(it.message)
            // Notifying a created activity is how the deletion reaches subscribers such as the
            // list, which reloads its first page on this event.
            activitiesPublisher.notifyActivityCreated()
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    override fun onCleared() {
        // Drops the event and user subscriptions taken in start.
        disposables.clear()
        super.onCleared()
    }
}
