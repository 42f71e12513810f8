/*
 * Builds the RelatedInspirationViewModel for a fragment from a Kodein binding context. Every
 * constructor argument is resolved by type, except the data source handed to LikeInspiration,
 * which is looked up under the INSPIRATIONS_DATA_SOURCE tag.
 */
package eu.soldebex.android.app.inspirations.di

import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.inspirations.LikeInspiration
import com.soldebex.domain.inspirations.LoadRelatedInspirations

import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.inspirations.related.RelatedInspirationViewModel

import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

internal object RelatedInspirationViewModelBinding : (BindingKodein<Any>, BaseFragment) -> RelatedInspirationViewModel {
    override fun invoke(ctx: BindingKodein<Any>, fragment: BaseFragment): RelatedInspirationViewModel = with(ctx) {
        val factory = RelatedInspirationViewModel.Factory(
            instance(), instance(), instance(), instance(),
            instance<LoadRelatedInspirations>(),
            LikeInspiration(instance(), instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE))
        )
        // ViewModelProvider keeps one instance per fragment, so the factory only takes effect on
        // the first call. Later calls still resolve every dependency but get back the stored view
        // model.
        ViewModelProvider(fragment, factory).get(RelatedInspirationViewModel::class.java)
    }
}
