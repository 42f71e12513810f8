/*
 * Holds the id of one activity, loads its details through the load use case and posts the mapped
 * view model. It also posts whether the user holds edit_activity and delete_activity. start
 * subscribes to activity-updated events and reloads only when the updated id is this one,
 * replacing any earlier subscription. Deleting takes two calls: onDeleteClicked posts the
 * confirmation text, and deleteActivity runs the delete use case and posts its message. onCleared
 * ends the update subscription.
 */
package eu.soldebex.android.app.activity.details.presentaion

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.activity.DeleteActivityParams
import com.soldebex.domain.activity.IActivityStateObservable
import com.soldebex.domain.activity.LoadActivityDetailsParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.activity.create.presentation.ActivityDetailsModelView
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.Disposable

/**
 * Shows one activity and lets users with edit_activity or delete_activity change it; the details
 * are loaded again when the activity is edited elsewhere.
 */
class ActivityDetailsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadActivityDetails: BaseSingleUseCase<ActivityDetailsModel, LoadActivityDetailsParams>,
    private val deleteActivity: BaseSingleUseCase<BaseResult, DeleteActivityParams>,
    private val activityModelMapper: ModelMapper<ActivityDetailsModel, ActivityDetailsModelView>,
    private val activityStateObservable: IActivityStateObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * All LiveData here are set with postValue, so the use case callbacks may post from any
     * thread.
     */
    val activityDetailsLiveData = MutableLiveData<ActivityDetailsModelView>()
    val canEditLiveData = MutableLiveData<Boolean>()
    val canDeleteLiveData = MutableLiveData<Boolean>()
    val deleteConfirmationLiveData = MutableLiveData<String>()
    val deleteSuccessLiveData = MutableLiveData<String>()

    /**
     * Set by the fragment before start; loads, update matching and delete all use this value.
     */
    var activityId = ""
    private var activityUpdatedDisposable: Disposable? = null

    override fun start(args: Map<String, Any>) {
        // Disposing first means a second start does not leave two listeners reloading for each
        // update.
        activityUpdatedDisposable?.dispose()
        activityUpdatedDisposable = activityStateObservable.subscribeActivityUpdated {
            // Updates for other activities are ignored.
            if (it == activityId) loadDetails()
        }
        isPermissionsGranted(listOf("edit_activity", "delete_activity")) {
            // A permission missing from the answer counts as not granted.
            canEditLiveData.postValue(it["edit_activity"] ?: false)
            canDeleteLiveData.postValue(it["delete_activity"] ?: false)
        }
        loadDetails()
    }

    fun loadDetails() {
        setLoadingVisible(true)
        subscribeSingle(loadActivityDetails.getSingle(LoadActivityDetailsParams(activityId)), {
            setLoadingVisible(false)
            activityDetailsLiveData.postValue(activityModelMapper.mapFrom(it))
        }, {
            setLoadingVisible(false)
            // Errors go to the shared error observer, which the fragment shows in a dialog.
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun onDeleteClicked() {
        // Builds the text from delete_confirmation_msg with {{object}} replaced by the loaded
        // title, or by an empty string if the details have not arrived yet.
        deleteConfirmationLiveData.postValue(
            replacePlaceHolderWithText(getString(R.string.delete_confirmation_msg), "{{object}}", activityDetailsLiveData.value?.title.orEmpty())
        )
    }

    fun deleteActivity() {
        setLoadingVisible(true)
        subscribeSingle(deleteActivity.getSingle(DeleteActivityParams(activityId)), {
            setLoadingVisible(false)
            // The result message is what the fragment shows in its snackbar before going back.
            deleteSuccessLiveData.postValue(it.message)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    override fun onCleared() {
        // Ends the activity-updated subscription; the single-use-case subscriptions are left to
        // the base class.
        activityUpdatedDisposable?.dispose()
        super.onCleared()
    }
}
