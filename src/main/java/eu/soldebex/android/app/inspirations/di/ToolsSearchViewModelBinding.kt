/*
 * Hands out the ToolsSearchViewModel kept for a dialog fragment, building a new candidate from
 * five Kodein instances on each call.
 */
package eu.soldebex.android.app.inspirations.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.inspirations.create.ToolsSearchViewModel

import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

internal object ToolsSearchViewModelBinding : (BindingKodein<Any>, BaseDialogFragment) -> ToolsSearchViewModel {
    override fun invoke(ctx: BindingKodein<Any>, fragment: BaseDialogFragment): ToolsSearchViewModel = with(ctx) {
        val viewModel = ToolsSearchViewModel(instance(), instance(), instance(), instance(), instance())
        // The anonymous factory returns that prebuilt object whatever class is asked for, so the
        // cast only holds because ToolsSearchViewModel is the class requested below. Once the
        // fragment already stores one, the new candidate is dropped.
        ViewModelProvider(fragment, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel as T
        }).get(ToolsSearchViewModel::class.java)
    }
}
