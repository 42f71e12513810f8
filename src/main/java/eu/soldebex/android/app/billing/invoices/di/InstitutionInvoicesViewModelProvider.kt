/*
 * Supplies InstitutionInvoicesViewModel to a Kodein binding that takes a Fragment, so the view
 * model is scoped to that fragment's ViewModel store and survives its configuration changes.
 */
package eu.soldebex.android.app.billing.invoices.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import eu.soldebex.android.app.billing.invoices.institution.presentation.InstitutionInvoicesViewModel
import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

internal class InstitutionInvoicesViewModelProvider
    : (BindingKodein<*>, Fragment) -> InstitutionInvoicesViewModel {

    override fun invoke(kodein: BindingKodein<*>, param: Fragment): InstitutionInvoicesViewModel {
        // The factory and its dependencies are resolved on every call, but they are used only when
        // the fragment's store holds no such view model yet. The four tagged arguments are looked
        // up by tag and the rest by the factory's parameter types, so each tagged argument must
        // stay at the position of its parameter.
        return ViewModelProviders.of(
            param,
            InstitutionInvoicesViewModel.InstitutionInvoicesViewModelFactory(
                kodein.instance(),
                kodein.instance(),
                kodein.instance(),
                kodein.instance(),
                kodein.instance(tag = "loadInstitutionInvoices"),
                kodein.instance(),
                kodein.instance(),
                kodein.instance(tag = "loadChildStatuses"),
                kodein.instance(),
                kodein.instance(tag = "loadBillingClasses"),
                kodein.instance(),
                kodein.instance(tag = "constructInvoicesDownloadLink")
            )
        ).get(InstitutionInvoicesViewModel::class.java)
    }
}
