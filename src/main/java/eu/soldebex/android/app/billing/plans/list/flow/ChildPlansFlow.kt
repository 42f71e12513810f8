package eu.soldebex.android.app.billing.plans.list.flow

import com.soldebex.domain.entities.ChildChargesModel
import eu.soldebex.android.app.entities.ChildModelView

/**
 * Navigation out of the plans, ad hocs and charges screens.
 */
interface ChildPlansFlow {

    fun openPlanDetails(child: ChildModelView, planId: String)

    fun openAddNewCharge(childId: String, chargesModel: ChildChargesModel)
}
