/*
 * Checks and sends a request for a new child permission. addPermission rejects a blank title
 * without calling the server. Otherwise it trims both texts and runs the use case, showing the
 * loading state while the call runs. A success posts the server's message to
 * addPermissionSuccessLiveData, and a failure goes to the error observer.
 */
package eu.soldebex.android.app.children.permissions.add.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.permissions.AddChildPermissionParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Asks a child's contacts for a new permission; the permission needs a name.
 */
class AddChildPermissionViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val addChildPermission: BaseSingleUseCase<BaseResult, AddChildPermissionParams?>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Gets the result message of each saved request; postValue lets the background callback set
     * it.
     */
    val addPermissionSuccessLiveData = MutableLiveData<String>()

    override fun start(args: Map<String, Any>) {}

    fun addPermission(childId: String, title: String, description: String) {
        if (title.isBlank()) {
            // A title of only spaces counts as blank, so "  " ends here with the error keyed by
            // PERMISSION_NAME and nothing is sent.
            notifyValidationErrorsObservers(listOf(ValidationError(PERMISSION_NAME, getString(R.string.required_message))))
            return
        }
        setLoadingVisible(true)
        // Trimming comes after the blank check, so a title of " Trip " is sent as "Trip" and an
        // all-space description is sent as an empty string.
        subscribeSingle(addChildPermission.getSingle(AddChildPermissionParams(childId, title.trim(), description.trim())), {
            setLoadingVisible(false)
            addPermissionSuccessLiveData.postValue(it.message)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    companion object {
        private const val PERMISSION_NAME = "permission_name"
    }
}
