/*
 * Keeps the dashboard's head counts current. start() subscribes to five change notifications
 * (remote status updates, child added, child state, employee edited, group members changed), each
 * of which reloads the institution info. It also starts a one-off user refresh and does an initial
 * load. Results reach institutionInfoLiveData through postValue, and failures go to the error
 * observer with code 0.
 */
package eu.soldebex.android.app.overview.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params as ParamsV1
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.IChildStateObservable
import com.soldebex.domain.children.IEditChildObservable
import com.soldebex.domain.entities.InstitutionInfo
import com.soldebex.domain.entities.User
import com.soldebex.domain.groups.IGroupStatusObservable
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedObservable

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.employee.profile.state.IEditeEmployeeViewObservable
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

/**
 * The institution dashboard: refreshes the logged-in user once, and loads the institution's head
 * counts again whenever statuses, children, staff or groups change.
 */
class OverviewViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val refreshUser: BaseSingleUseCase<User>,
    private val statusUpdatedObservable: IStatusUpdatedObservable,
    private val editChildViewObservable: IEditChildObservable,
    private val editEmployeeViewObservable: IEditeEmployeeViewObservable,
    private val childStateObservable: IChildStateObservable,
    private val loadInstitutionInfo: SingleUseCase<InstitutionInfo, Params>,
    private val groupStatusObservable: IGroupStatusObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val institutionInfoLiveData = MutableLiveData<InstitutionInfo>()

    private val compositeDisposable = CompositeDisposable()

    override fun start(args: Map<String, Any>) {
        // Clearing first keeps a repeated start() from stacking duplicate subscriptions. clear()
        // leaves the CompositeDisposable usable for the adds that follow, unlike dispose().
        compositeDisposable.clear()
        compositeDisposable.add(statusUpdatedObservable.subscribeStatusUpdatedRemotely { loadInstitutionInfo() })
        compositeDisposable.add(editChildViewObservable.subscribeAddChildSuccess { loadInstitutionInfo() })
        compositeDisposable.add(childStateObservable.subscribeChildState { loadInstitutionInfo() })
        compositeDisposable.add(editEmployeeViewObservable.subscribeEditEmployeeSuccessSuccess { loadInstitutionInfo() })
        compositeDisposable.add(groupStatusObservable.subscribeGroupMembersChanged { loadInstitutionInfo() })
        // The refresh result is not used here. Only its disposable is kept, so that clearing can
        // cancel it.
        compositeDisposable.add(subscribeSingle(refreshUser.getSingle(ParamsV1())))
        loadInstitutionInfo()
    }

    /**
     * Public, so a reload can also be requested from outside. Each call starts a new request, and
     * observers see whichever result is posted last.
     */
    fun loadInstitutionInfo() {
        subscribeSingle(loadInstitutionInfo.getSingle(),
            onSuccess = { institutionInfoLiveData.postValue(it) },
            onError = { notifyErrorObserver(getErrorMessage(it), 0) })
    }

    /**
     * Drops the change subscriptions and the user refresh before the base class cleans up.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }
}
