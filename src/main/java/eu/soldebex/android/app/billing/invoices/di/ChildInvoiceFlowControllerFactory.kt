/*
 * Supplies Kodein with a factory binding that turns a BaseActivity argument into a new
 * ChildInvoiceFlowController each time it is invoked.
 */
package eu.soldebex.android.app.billing.invoices.di

import eu.soldebex.android.app.billing.invoices.list.flow.ChildInvoiceFlowController
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import org.kodein.di.bindings.BindingKodein

internal object ChildInvoiceFlowControllerFactory : Function2<BindingKodein<*>, BaseActivity, ChildInvoiceFlowController> {

    /**
     * The BindingKodein receiver is not consulted, so the controller is built from the activity
     * alone.
     */
    override fun invoke(factory: BindingKodein<*>, activity: BaseActivity): ChildInvoiceFlowController {
        return ChildInvoiceFlowController(activity)
    }
}
