/*
 * Loads a child's permissions and splits them into replied ones and ones not replied yet, with
 * flags for each section and for the empty view. setChildId must come before start, because each
 * load reads childId. setChild and setChildSensitiveData must come before checkIfCanReply, which
 * reads those fields. start also subscribes to new permission events, so each added permission
 * triggers a reload. saveReply sends a reply, notifies the publisher and then reloads.
 */
package eu.soldebex.android.app.children.permissions.view.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.permissions.IChildPermissionStateObservable
import com.soldebex.domain.children.permissions.IChildPermissionStatePublisher
import com.soldebex.domain.children.permissions.LoadChildPermissionsParams
import com.soldebex.domain.children.permissions.ReplyOnPermissionParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildPermission
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildPermissionView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

/**
 * A child's permissions, split into new ones (not replied yet) and replied ones. Contacts reply
 * for their child; staff may change replies with the edit reply permission and ask for new
 * permissions while the child is not withdrawn.
 */
class ChildPermissionsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildPermissions: BaseSingleUseCase<List<ChildPermission>, LoadChildPermissionsParams?>,
    private val replyOnPermission: BaseSingleUseCase<BaseResult, ReplyOnPermissionParams?>,
    private val childPermissionViewModelMapper: UniModelMapper<ChildPermission, ChildPermissionView>,
    private val childPermissionStateObservable: IChildPermissionStateObservable,
    private val childPermissionStatePublisher: IChildPermissionStatePublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val permissionsLiveData = MutableLiveData<List<ChildPermissionView>>()
    val newPermissionsLiveData = MutableLiveData<List<ChildPermissionView>>()
    val canEditPermissionsReplyLiveData = MutableLiveData<Boolean>()
    val canAddPermissionLiveData = MutableLiveData<Boolean>()
    val replySavedLiveData = MutableLiveData<String>()
    val showEmptyViewLiveData = MutableLiveData<Boolean>()
    val showOldPermissionsLiveData = MutableLiveData<Boolean>()
    val showNewPermissionsViewLiveData = MutableLiveData<Boolean>()

    /**
     * Holds the new permission subscription; start clears it before adding one, so repeated starts
     * keep a single subscription.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Empty until setChildId is called; each load uses whatever id is set at that moment.
     */
    private var childId = ""
    private var child = ChildModelView()
    private var childSensitiveData = ChildrenSensitiveData()

    fun setChildId(childId: String) {
        this.childId = childId
    }

    fun setChild(child: ChildModelView) {
        this.child = child
    }

    fun setChildSensitiveData(childSensitiveData: ChildrenSensitiveData) {
        this.childSensitiveData = childSensitiveData
    }

    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
        compositeDisposable.add(childPermissionStateObservable.subscribeNewChildPermissionAdded { loadPermissions() })
        loadPermissions()
    }

    fun checkIfCanReply() {
        // Contacts may edit replies only while the child is not withdrawn and can never ask for
        // new permissions. Other users also need EDIT_REPLY granted to edit. They may ask for
        // permissions unless the child is withdrawn or the sensitive data hides the permissions
        // section. For example, a staff member with EDIT_REPLY gets false for both flags once the
        // child is withdrawn.
        getLoggedInUser().subscribe { user ->
            if (user.isContact) {
                canEditPermissionsReplyLiveData.postValue(!child.isWithDrawn)
                canAddPermissionLiveData.postValue(false)
            } else {
                // Comparing with true treats a missing map entry as not granted.
                isPermissionsGranted(listOf(EDIT_REPLY)) { granted ->
                    canEditPermissionsReplyLiveData.postValue(granted[EDIT_REPLY] == true && !child.isWithDrawn)
                }
                // With != true, only an explicit true for isHidden blocks adding.
                canAddPermissionLiveData.postValue(!child.isWithDrawn && childSensitiveData.childPermissions.isHidden != true)
            }
        }
    }

    private fun loadPermissions() {
        setLoadingVisible(true)
        subscribeSingle(loadChildPermissions.getSingle(LoadChildPermissionsParams(childId)), { permissions ->
            setLoadingVisible(false)
            // Permissions whose lastReply equals NO_REPLY go to notReplied, and every other value
            // goes to replied, each list in the mapper's order. For example, replies 1, 0, 2 give
            // replied [1, 2] and notReplied [0].
            val (replied, notReplied) = permissions.mapFromWith(childPermissionViewModelMapper).partition { it.lastReply != NO_REPLY }
            permissionsLiveData.postValue(replied)
            newPermissionsLiveData.postValue(notReplied)
            // Each section flag carries true when its list is empty. Two answered permissions give
            // false for the old section and true for the new one.
            showOldPermissionsLiveData.postValue(replied.isEmpty())
            showNewPermissionsViewLiveData.postValue(notReplied.isEmpty())
            // This flag is taken from the raw list, so it is true only when the child has no
            // permissions at all.
            showEmptyViewLiveData.postValue(permissions.isEmpty())
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun saveReply(permissionId: String, reply: Boolean) {
        setLoadingVisible(true)
        // ReplyOnPermissionParams takes the child id, the reply and then the permission id, in
        // that order.
        subscribeSingle(replyOnPermission.getSingle(ReplyOnPermissionParams(childId, reply, permissionId)), {
            setLoadingVisible(false)
            replySavedLiveData.postValue(it.message)
            // Tells permission listeners that a reply was saved; the reload that follows refreshes
            // both lists here.
            childPermissionStatePublisher.notifyPermissionReplied()
            loadPermissions()
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    override fun onCleared() {
        // Disposes the new permission subscription, so added permissions no longer trigger reloads
        // once the ViewModel is cleared.
        compositeDisposable.clear()
        super.onCleared()
    }

    companion object {
        /**
         * Key passed to isPermissionsGranted; the returned map is read with this same key.
         */
        private const val EDIT_REPLY = "edit_child_permission_reply"
        private const val NO_REPLY = 0
    }
}
