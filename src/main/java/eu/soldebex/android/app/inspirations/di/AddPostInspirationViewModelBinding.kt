/*
 * Creates the fragment-scoped AddPostInspirationViewModel, building its LoadInspirations on the
 * tagged inspirations data source.
 */
package eu.soldebex.android.app.inspirations.di

import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.inspirations.LoadInspirations

import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.inspirations.newsfeed.AddPostInspirationViewModel

import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

internal object AddPostInspirationViewModelBinding : (BindingKodein<Any>, BaseFragment) -> AddPostInspirationViewModel {
    override fun invoke(ctx: BindingKodein<Any>, fragment: BaseFragment): AddPostInspirationViewModel = with(ctx) {
        // Each untagged instance() is resolved by the parameter type at its position, so the order
        // must follow the Factory constructor.
        val factory = AddPostInspirationViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadInspirations(instance(), instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE)),
            instance()
        )
        // Returns the view model already stored for this fragment when one exists. The factory is
        // used only for the first one.
        ViewModelProvider(fragment, factory).get(AddPostInspirationViewModel::class.java)
    }
}
