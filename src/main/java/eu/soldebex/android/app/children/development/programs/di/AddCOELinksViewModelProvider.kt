/*
 * Kodein factory binding that returns the AddCOELinksViewModel kept for the given fragment. Each
 * call resolves seven dependencies from the direct Kodein container and passes them to the view
 * model's Factory. ViewModelProviders calls that Factory only when no instance is stored for the
 * fragment yet, so an existing view model is returned unchanged even though the dependencies were
 * resolved again.
 */
package eu.soldebex.android.app.children.development.programs.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import eu.soldebex.android.app.children.development.programs.add.presentation.AddCOELinksViewModel
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein

internal object AddCOELinksViewModelProvider : Function2<BindingKodein<*>, Fragment,
        AddCOELinksViewModel> {
    override fun invoke(factory: BindingKodein<*>, fragment: Fragment): AddCOELinksViewModel {
        // Arguments go to the Factory by position, so the lookup order must match the Factory's
        // parameter order.
        return ViewModelProviders.of(
                fragment, AddCOELinksViewModel.Factory(
                factory.dkodein.Instance(TT(AddCOELinksApplicationType())),
                factory.dkodein.Instance(TT(AddCOELinksSessionManagerType())),
                factory.dkodein.Instance(TT(AddCOELinksPermissionsManagerType())),
                factory.dkodein.Instance(TT(AddCOELinksStringProviderType())),
                factory.dkodein.Instance(TT(AddCOELinksLoadProgramsUseCaseType()), tag = "loadCOELProgramsUseCase"),
                factory.dkodein.Instance(TT(AddCOELinksStateObserverType())),
                factory.dkodein.Instance(TT(AddCOELinksStatePublisherType()))
        )).get(AddCOELinksViewModel::class.java)
    }
}
