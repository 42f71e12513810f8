/*
 * start combines the logged-in user with the current institution, keeps the children enrolled
 * there, stamps the institution id on each, maps them to view models, and posts them. onChildClick
 * checks two permissions for that child and emits on one of two channels: a LiveData for the
 * profile or a PublishSubject for the pickup. Errors from loading go to the error observer.
 */
package eu.soldebex.android.app.main.children.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildInstitutionsModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.subjects.PublishSubject

/**
 * The contact's children at the current institution. A child opens on its profile where the
 * contact may see it, otherwise on its pickup where the contact manages that.
 */
class ChildrenListViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val childViewMapper: ModelMapper<ChildModel, ChildModelView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Posted once per start, and empty when no child belongs to the current institution.
     */
    val childrenObservable = MutableLiveData<List<ChildModelView>>()

    /**
     * The child's id and its institution's id.
     */
    val showChildDetailsObservable = MutableLiveData<Pair<String, String>>()
    /**
     * A PublishSubject delivers only to observers subscribed at the moment of onNext and replays
     * nothing, unlike the LiveData above.
     */
    val showChildPickupObservable: PublishSubject<String> = PublishSubject.create()

    override fun start(args: Map<String, Any>) {
        // The institution is read after the user. The contains check compares against a
        // ChildInstitutionsModel built from the institution id alone, so it matches by that
        // class's equals. onEach mutates the domain children before mapping, and onChildClick
        // later reads the mapped institutionId.
        val children = getLoggedInUser().flatMap { user ->
            sessionManager.currentInstitute.map { institution ->
                user.children
                    .filter { it.childInstitutions.contains(ChildInstitutionsModel(institution.id)) }
                    .onEach { it.institutionId = institution.id }
            }
        }
        // The mapping to ChildModelView happens in the success callback, after the user and
        // institution have both resolved.
        subscribeSingle(children, { childrenObservable.postValue(it.mapFromWith(childViewMapper)) }, {
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun onChildClick(child: ChildModelView) {
        isPermissionsGranted(
            userPermissionsForChildren = listOf("view_child_profile", "add_edit_pickup_info"),
            childrenIDs = listOf(child.id)
        ) { (_, childPermissions) ->
            when {
                // The profile permission takes precedence: with both permissions only the details
                // open, and with neither nothing happens. A missing key counts as not granted
                // because of the == true check.
                childPermissions["view_child_profile"] == true ->
                    showChildDetailsObservable.postValue(Pair(child.id, child.institutionId))
                childPermissions["add_edit_pickup_info"] == true -> showChildPickupObservable.onNext(child.id)
            }
        }
    }
}
