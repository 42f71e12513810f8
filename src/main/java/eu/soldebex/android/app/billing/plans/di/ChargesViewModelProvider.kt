/*
 * Gets the fragment-scoped ChargesViewModel, passing a factory whose nine arguments are each
 * resolved from Kodein through the type tokens in this package.
 */
package eu.soldebex.android.app.billing.plans.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import eu.soldebex.android.app.billing.charges.list.ChargesViewModel
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein

/**
 * Has the shape of a Kodein binding function: it takes the binding context and a fragment and
 * returns the view model.
 */
internal object ChargesViewModelProvider : Function2<BindingKodein<*>, Fragment, ChargesViewModel> {

	override fun invoke(bindingKodein: BindingKodein<*>, fragment: Fragment): ChargesViewModel {
		// The cast is what gives access to dkodein, and it throws ClassCastException when the
		// binding context is not DKodeinAware.
		val kodeinAware = bindingKodein as DKodeinAware
		// Every dependency is resolved and a new Factory built on each call, even when
		// ViewModelProviders returns a ChargesViewModel already stored for this fragment; the
		// three use cases are looked up by tag, which is how the two charge loaders, with
		// identical types, get distinct bindings.
		return ViewModelProviders
		  .of(
			fragment,
			ChargesViewModel.Factory(
			  application = kodeinAware.dkodein.Instance(TT(ChargesViewModelArgApplication())),
			  sessionManager = kodeinAware.dkodein.Instance(TT(ChargesViewModelArgSessionManager())),
			  permissionsManager =
			  kodeinAware.dkodein.Instance(TT(ChargesViewModelArgPermissionsManager())),
			  stringProvider = kodeinAware.dkodein.Instance(TT(ChargesViewModelArgStringProvider())),
			  calculateChargesSummary =
			  kodeinAware.dkodein.Instance(TT(ChargesViewModelArgCalculateChargesSummary()),
				tag = "calculateChargesSummary"),
			  loadInvoicedCharges =
			  kodeinAware.dkodein.Instance(TT(ChargesViewModelArgLoadInvoicedCharges()),
				tag = "loadInvoicedCharges"),
			  loadNotInvoicedCharges =
			  kodeinAware.dkodein.Instance(TT(ChargesViewModelArgLoadNotInvoicedCharges()),
				tag = "loadNotInvoicedCharges"),
			  chargesSummaryMapper =
			  kodeinAware.dkodein.Instance(TT(ChargesViewModelArgChargesSummaryMapper())),
			  billingObservable = kodeinAware.dkodein.Instance(TT(ChargesViewModelArgBillingObservable()))
			)
		  )
		  .get(ChargesViewModel::class.java)
	}

}
