/*
 * Builds an InspirationLibraryViewModel with load, like and delete use cases on the tagged data
 * source, and registers it with the fragment's view model store.
 */
package eu.soldebex.android.app.inspirations.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.inspirations.DeleteInspiration
import com.soldebex.domain.inspirations.LikeInspiration
import com.soldebex.domain.inspirations.LoadInspirations

import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.inspirations.presentation.InspirationLibraryViewModel

import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

/**
 * Unlike the factory-based bindings, this one constructs the view model itself before asking the
 * store.
 */
internal object InspirationLibraryViewModelBinding : (BindingKodein<Any>, BaseFragment) -> InspirationLibraryViewModel {
    override fun invoke(ctx: BindingKodein<Any>, fragment: BaseFragment): InspirationLibraryViewModel = with(ctx) {
        // Built on every invoke. If the fragment already holds one, get returns that and this
        // instance is dropped.
        val viewModel = InspirationLibraryViewModel(
            instance(), instance(), instance(), instance(),
            LoadInspirations(instance(), instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE)),
            LikeInspiration(instance(), instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE)),
            DeleteInspiration(instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE)),
            instance()
        )
        ViewModelProvider(fragment, object : ViewModelProvider.Factory {
            // The cast is unchecked; it holds because the only request made is for
            // InspirationLibraryViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel as T
        }).get(InspirationLibraryViewModel::class.java)
    }
}
