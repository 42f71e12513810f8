/*
 * Declares the navigation steps a contact's pickup screen needs: opening a pickup checkout dialog
 * or a pickup dialog for a child, and a survey dialog that runs a callback once the surveys are
 * handled.
 */
package eu.soldebex.android.app.children.flow

import com.soldebex.domain.entities.SurveyDetailsModel

import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildPickupModelView

interface ContactChildrenPickupFlow {

    fun openChildPickupCheckoutDialog(childModel: ChildModelView, childPickupModelView: ChildPickupModelView)

    fun openChildPickupDialog(childModel: ChildModelView, childPickupModelView: ChildPickupModelView, pickupMode: Int)

    fun openSubmitSurveyDialog(surveys: List<SurveyDetailsModel>, onSurveysHandled: () -> Unit)
}
