/*
 * Opens the child pickup, pickup checkout and survey submission dialogs on the hosting activity's
 * fragment manager. Each method builds its dialog through that dialog's newInstance factory and
 * shows it under a fixed tag. The survey method hands new surveys to a survey dialog that is
 * already attached instead of stacking a second one.
 */
package eu.soldebex.android.app.children.flow

import com.soldebex.domain.entities.SurveyDetailsModel

import eu.soldebex.android.app.children.pickup.presentation.ChildPickUpDialog
import eu.soldebex.android.app.children.pickup.presentation.ChildPickupCheckoutDialog
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildPickupModelView
import eu.soldebex.android.app.surveys.submit.presentation.SubmitSurveyFragmentDialog

class ContactChildrenPickupFlowController(private val activity: BaseActivity) : ContactChildrenPickupFlow {
    /**
     * The checkout factory takes the pickup model first and the child second, the reverse of this
     * method's parameter order.
     */
    override fun openChildPickupCheckoutDialog(childModel: ChildModelView, childPickupModelView: ChildPickupModelView) {
        ChildPickupCheckoutDialog.newInstance(childPickupModelView, childModel)
                .show(activity.supportFragmentManager, "ChildPickUpCheckOutDialog")
    }

    override fun openChildPickupDialog(childModel: ChildModelView, childPickupModelView: ChildPickupModelView, pickupMode: Int) {
        ChildPickUpDialog.newInstance(childModel, childPickupModelView, pickupMode, true)
                .show(activity.supportFragmentManager, "ChildPickUpDialog")
    }

    override fun openSubmitSurveyDialog(surveys: List<SurveyDetailsModel>, onSurveysHandled: () -> Unit) {
        // An empty list shows nothing, and onSurveysHandled is not invoked for it.
        if (surveys.isNotEmpty()) {
            (activity.supportFragmentManager.findFragmentByTag("submit_survey") as? SubmitSurveyFragmentDialog)?.onNewSurveysFetched(surveys) ?:
                SubmitSurveyFragmentDialog.newInstance(surveys, onSurveysHandled)
                        .show(activity.supportFragmentManager, "submit_survey")
        }
    }
}
