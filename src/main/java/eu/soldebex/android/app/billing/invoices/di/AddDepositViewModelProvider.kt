/*
 * Builds the AddDepositViewModel for a Kodein binding that takes a Fragment, so the view model
 * lives in that fragment's ViewModel store.
 */
package eu.soldebex.android.app.billing.invoices.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import eu.soldebex.android.app.billing.invoices.list.presentation.AddDepositViewModel
import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

internal class AddDepositViewModelProvider
    : (BindingKodein<*>, Fragment) -> AddDepositViewModel {

    override fun invoke(
        kodein: BindingKodein<*>,
        param: Fragment
    ) = param.run {

        // Returns the view model already stored for this fragment if one exists; otherwise the
        // factory builds it, with the untagged arguments resolved by parameter type and the use
        // case resolved by its tag.
        ViewModelProviders.of(
            this,
            AddDepositViewModel.Factory(
                kodein.instance(),
                kodein.instance(),
                kodein.instance(),
                kodein.instance(),
                kodein.instance(tag = "addDepositUseCase"),
                kodein.instance(),
                kodein.instance()
            )
        ).get(AddDepositViewModel::class.java)
    }
}
