/*
 * Implements ChildPlansFlow. Each method builds the destination fragment from its arguments and
 * asks the activity's NavigationManager to open it with OpenMethod.ADD.
 */
package eu.soldebex.android.app.billing.plans.list.flow

import com.soldebex.domain.entities.ChildChargesModel
import eu.soldebex.android.app.billing.charges.add.ManageChargesFragment
import eu.soldebex.android.app.billing.plans.details.presentation.ChildPlanFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.ChildModelView

/**
 * Opens the plan screens through the activity's NavigationManager; nothing opens while the
 * activity has none.
 */
class ChildPlansFlowController(private val activity: BaseActivity) : ChildPlansFlow {

    override fun openPlanDetails(child: ChildModelView, planId: String) {
        // Because of the safe call, ChildPlanFragment.newInstance is evaluated only when a
        // NavigationManager exists.
        activity.navigationManager?.open(
            fragment = ChildPlanFragment.newInstance(child, planId),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun openAddNewCharge(childId: String, chargesModel: ChildChargesModel) {
        // The charge screen is built from the child id and its charges model, and it is skipped in
        // the same way when there is no manager.
        activity.navigationManager?.open(
            fragment = ManageChargesFragment.newInstance(childId, chargesModel),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }
}
