/*
 * Gives the activity's view model store a factory that returns a view model built up front.
 */
package eu.soldebex.android.app.inspirations.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.inspirations.create.AreasSearchViewModel

import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

/**
 * Builds the activity's AreasSearchViewModel, shared by the areas search views of that activity.
 */
internal object AreasSearchViewModelBinding : (BindingKodein<Any>, BaseActivity) -> AreasSearchViewModel {
    override fun invoke(ctx: BindingKodein<Any>, activity: BaseActivity): AreasSearchViewModel = with(ctx) {
        // It is built on every call but dropped when the activity already holds one, since get
        // returns the stored instance.
        val viewModel = AreasSearchViewModel(instance(), instance(), instance(), instance())
        ViewModelProvider(activity, object : ViewModelProvider.Factory {
            // The factory ignores modelClass and casts, which holds only because get asks for
            // AreasSearchViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = viewModel as T
        }).get(AreasSearchViewModel::class.java)
    }
}
