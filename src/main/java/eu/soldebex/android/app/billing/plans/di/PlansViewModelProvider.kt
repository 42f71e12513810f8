/*
 * Gets the fragment-scoped PlansViewModel, passing a factory built from five arguments resolved
 * from Kodein through this package's type tokens.
 */
package eu.soldebex.android.app.billing.plans.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import eu.soldebex.android.app.billing.plans.details.presentation.PlansViewModel
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein

/**
 * Has the shape of a Kodein binding function taking the binding context and a fragment.
 */
internal object PlansViewModelProvider : Function2<BindingKodein<*>, Fragment, PlansViewModel> {

	override fun invoke(bindingKodein: BindingKodein<*>, fragment: Fragment): PlansViewModel {
		// Throws ClassCastException if the binding context is not DKodeinAware.
		val kodeinAware = bindingKodein as DKodeinAware
		// Dependencies are resolved and a Factory built on every call, but ViewModelProviders uses
		// the factory only when the fragment's store has no PlansViewModel yet; loadTabs needs the
		// tag loadPlansTabs.
		return ViewModelProviders
		  .of(
			fragment,
			PlansViewModel.Factory(
			  application = kodeinAware.dkodein.Instance(TT(PlansViewModelArgApplication())),
			  sessionManager = kodeinAware.dkodein.Instance(TT(PlansViewModelArgSessionManager())),
			  permissionsManager =
			  kodeinAware.dkodein.Instance(TT(PlansViewModelArgPermissionsManager())),
			  stringProvider = kodeinAware.dkodein.Instance(TT(PlansViewModelArgStringProvider())),
			  loadTabs =
			  kodeinAware.dkodein.Instance(TT(PlansViewModelArgLoadPlansTabs()),
				tag = "loadPlansTabs")
			)
		  )
		  .get(PlansViewModel::class.java)
	}

}
