/*
 * Creates PayersListViewModel for a fragment. It resolves nine dependencies from Kodein into a
 * PayersListViewModelFactory, then lets ViewModelProviders create or reuse the instance. It has
 * the (BindingKodein, Fragment) function shape used by Kodein factory bindings.
 */
package eu.soldebex.android.app.billing.invoices.di

import android.app.Application

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import eu.soldebex.android.app.billing.payers.PayersListViewModel
import eu.soldebex.android.app.billing.payers.PayersListViewModelFactory

import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

internal object PayersListViewModelProvider : Function2<BindingKodein<*>, Fragment, PayersListViewModel> {

    override fun invoke(kodein: BindingKodein<*>, fragment: Fragment): PayersListViewModel {
        // Three use cases are looked up by tag. Tags must match their registrations exactly,
        // including case, such as "LoadChildSensitiveData" against the lowercase-first others.
        // Kodein fails the lookup if no binding carries that tag.
        val factory = PayersListViewModelFactory(
                application = kodein.instance<Application>(),
                sessionManager = kodein.instance(),
                permissionsManager = kodein.instance(),
                stringProvider = kodein.instance(),
                loadInstitutionPayersList = kodein.instance("loadInstitutionPayers"),
                institutionPayersModelViewMapper = kodein.instance(),
                currencyFormatter = kodein.instance(),
                loadPayersDownloadLink = kodein.instance("constructPayersDownloadLink"),
                loadChildSensitiveData = kodein.instance("LoadChildSensitiveData"))

        // When a view model already exists, the fragment's stored instance is returned and this
        // factory goes unused.
        return ViewModelProviders.of(fragment, factory).get(PayersListViewModel::class.java)
    }
}
