/*
 * Kodein factory binding that builds a new AddCOELLinksFlowController around the BaseActivity
 * passed as the factory argument. It does not use the binding context it also receives.
 */
package eu.soldebex.android.app.children.development.programs.di

import eu.soldebex.android.app.children.development.programs.add.flow.AddCOELLinksFlowController
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import org.kodein.di.bindings.BindingKodein

internal object AddCOELLinksFlowControllerProvider : Function2<BindingKodein<*>, BaseActivity,
        AddCOELLinksFlowController> {
    override fun invoke(factory: BindingKodein<*>, activity: BaseActivity): AddCOELLinksFlowController {
        return AddCOELLinksFlowController(activity)
    }
}
