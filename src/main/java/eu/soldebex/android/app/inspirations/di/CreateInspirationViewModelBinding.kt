/*
 * Resolves the CreateInspirationViewModel factory's dependencies from the container and scopes the
 * result to the fragment.
 */
package eu.soldebex.android.app.inspirations.di

import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.inspirations.LoadInspirationsAreas
import com.soldebex.domain.inspirations.LoadInspirationsPredefinedImages
import com.soldebex.domain.inspirations.LoadInspirationsTools

import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.inspirations.create.CreateInspirationViewModel

import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

/**
 * Builds the fragment's CreateInspirationViewModel; creating the inspiration is the
 * "createInspiration" use case the create worker uses too.
 */
internal object CreateInspirationViewModelBinding : (BindingKodein<Any>, BaseFragment) -> CreateInspirationViewModel {
    override fun invoke(ctx: BindingKodein<Any>, fragment: BaseFragment): CreateInspirationViewModel = with(ctx) {
        // Arguments are positional, and each untagged instance() is resolved by the parameter type
        // at that position, so reordering the constructor changes what is injected. Tagged
        // requests must match bindings with exactly those tags; "createInspiration" is bound in
        // inspirationsModule. The three loaders are built here on the tagged data source
        // singleton.
        val factory = CreateInspirationViewModel.Factory(
            instance(), instance(), instance(), instance(),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase"),
            LoadInspirationsPredefinedImages(instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE)),
            instance(),
            LoadInspirationsAreas(instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE)),
            LoadInspirationsTools(instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE)),
            instance("createInspiration"),
            instance()
        )
        // Returns the view model already held by the fragment when present, so the factory above
        // is then unused.
        ViewModelProvider(fragment, factory).get(CreateInspirationViewModel::class.java)
    }
}
