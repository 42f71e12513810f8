/*
 * Provides the texts and dialog mode for a child's pickup and decides what a check-in tap leads
 * to. start loads the current institute's name. setRecipientId must be called before
 * onCheckInClicked, because the survey lookup sends that id. If the surveys app is enabled, the
 * tap fetches the check-in surveys and posts them. Otherwise it posts a request to go straight on
 * to check-in.
 */
package eu.soldebex.android.app.children.pickup.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveyDetailsModel
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.CheckSurveyWithCheckInParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildPickupModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Backs the contact's check-in / check-out dialog of a child. Before a check-in, the surveys the
 * institute asks for at check-in are looked up when the surveys app is enabled.
 */
class ChildPickupCheckoutViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val preCheckinSurveyUseCase: BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * The Boolean says whether the user is authorized, and the list holds the surveys found for
     * the recipient.
     */
    val onSurveyDetailsFetched = MutableLiveData<Pair<Boolean, List<SurveyDetailsModel>>>()
    val navigateToCheckInActivity = MutableLiveData<Boolean>()

    var institutionName: String = ""
        private set
    private var recipientId: String = ""

    override fun start(args: Map<String, Any>) {
        // A null institute leaves the name empty rather than null.
        getCurrentInstitute { institutionName = it?.name.orEmpty() }
    }

    fun setRecipientId(recipientId: String) {
        this.recipientId = recipientId
    }

    /**
     * An empty pickup id gives the add pickup info prompt; otherwise the pickup's own text is
     * used.
     */
    fun getPickupText(childPickupModelView: ChildPickupModelView): String =
        if (childPickupModelView.id.isEmpty()) getString(R.string.add_pickup_info) else childPickupModelView.pickupText

    /**
     * A checked in child (status 11) gets the pickup added (1) or edited (2); any other child is
     * checked in from the pickup dialog (0).
     */
    fun getPickupDialogMode(childPickupModelView: ChildPickupModelView, childModelView: ChildModelView): Int = when {
        childModelView.lastStatus != CHECKED_IN -> ChildPickUpDialog.PICKUP_MODE_CHECK_IN
        childPickupModelView.id.isEmpty() -> ChildPickUpDialog.PICKUP_MODE_ADD_PICKUP
        else -> ChildPickUpDialog.PICKUP_MODE_EDIT_PICKUP
    }

    /**
     * A checked in child's button reads check out; every other status reads check in.
     */
    fun getButtonText(lastStatus: Int): String =
        getString(if (lastStatus == CHECKED_IN) R.string.check_out else R.string.check_in)

    fun onCheckInClicked() {
        // A missing surveys entry counts as disabled, because only an explicit true runs the
        // lookup.
        isSettingsGranted("enabled_apps", listOf("surveys")) { settings ->
            if (settings["surveys"] == true) {
                setLoadingVisible(true)
                // The single recipient id is sent as a one-element list.
                subscribeSingle(preCheckinSurveyUseCase.getSingle(CheckSurveyWithCheckInParams(listOf(recipientId))), {
                    setLoadingVisible(false)
                    onSurveyDetailsFetched.postValue(Pair(it.isAuthorized, it.surveys))
                }, {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
            } else {
                navigateToCheckInActivity.postValue(true)
            }
        }
    }

    companion object {
        /**
         * Status value for a checked in child, used for both the dialog mode and the button text.
         */
        private const val CHECKED_IN = 11
    }
}
