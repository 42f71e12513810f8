/*
 * Builds the fragment-scoped InstitutePayersFiltersViewModel from four Kodein-resolved
 * dependencies through its Factory. The object is shaped as a (BindingKodein, Fragment) function
 * so it fits a Kodein factory binding that takes a Fragment.
 */
package eu.soldebex.android.app.billing.invoices.di

import android.app.Application

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import eu.soldebex.android.app.billing.payers.InstitutePayersFiltersViewModel

import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

internal object InstitutePayersFiltersViewModelProvider :
        Function2<BindingKodein<*>, Fragment, InstitutePayersFiltersViewModel> {

    override fun invoke(kodein: BindingKodein<*>, fragment: Fragment): InstitutePayersFiltersViewModel {

        // ViewModelProviders keeps one instance per fragment, so the Factory only runs when no
        // view model exists for that fragment yet.
        return ViewModelProviders.of(fragment, InstitutePayersFiltersViewModel.Factory(
                application = kodein.instance<Application>(),
                sessionManager = kodein.instance(),
                permissionsManager = kodein.instance(),
                stringProvider = kodein.instance()
        )).get(InstitutePayersFiltersViewModel::class.java)
    }
}
