/*
 * Builds the fragment-scoped InstituteInvoicesFiltersViewModel by resolving five dependencies from
 * Kodein and passing them to the view model's Factory. The object is shaped as a (BindingKodein,
 * Fragment) function, the form a Kodein factory binding with a Fragment argument takes.
 */
package eu.soldebex.android.app.billing.invoices.di

import android.app.Application

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import eu.soldebex.android.app.billing.invoices.institution.presentation.InstituteInvoicesFiltersViewModel

import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

internal object InstituteInvoicesFiltersViewModelProvider :
        Function2<BindingKodein<*>, Fragment, InstituteInvoicesFiltersViewModel> {

    override fun invoke(kodein: BindingKodein<*>, fragment: Fragment): InstituteInvoicesFiltersViewModel {

        // ViewModelProviders stores the instance per fragment, so later calls for the same
        // fragment return the existing view model and the new Factory is not used. Dependencies
        // are still resolved on every call.
        return ViewModelProviders.of(fragment, InstituteInvoicesFiltersViewModel.Factory(
                application = kodein.instance<Application>(),
                sessionManager = kodein.instance(),
                permissionsManager = kodein.instance(),
                stringProvider = kodein.instance(),
                dateFormatter = kodein.instance()
        )).get(InstituteInvoicesFiltersViewModel::class.java)
    }
}
