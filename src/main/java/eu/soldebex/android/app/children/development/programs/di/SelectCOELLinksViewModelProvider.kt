/*
 * Kodein factory binding that returns the SelectCOELLinksViewModel kept for the given fragment.
 * Each call resolves five dependencies from the direct container and passes them to the view
 * model's Factory. ViewModelProviders calls that Factory only when the fragment has no stored
 * instance yet.
 */
package eu.soldebex.android.app.children.development.programs.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import eu.soldebex.android.app.children.development.programs.add.presentation.SelectCOELLinksViewModel
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein

internal object SelectCOELLinksViewModelProvider : Function2<BindingKodein<*>, Fragment,
        SelectCOELLinksViewModel> {
    override fun invoke(factory: BindingKodein<*>, fragment: Fragment): SelectCOELLinksViewModel {
        // Unlike the add-COEL provider, this one passes no state observer and no programs use
        // case, only the state publisher. Arguments are positional and must follow the Factory's
        // parameter order.
        return ViewModelProviders.of(
                fragment, SelectCOELLinksViewModel.Factory(
                factory.dkodein.Instance(TT(SelectCOELLinksApplicationType())),
                factory.dkodein.Instance(TT(SelectCOELLinksSessionManagerType())),
                factory.dkodein.Instance(TT(SelectCOELLinksPermissionsManagerType())),
                factory.dkodein.Instance(TT(SelectCOELLinksStringProviderType())),
                factory.dkodein.Instance(TT(SelectCOELLinksStatePublisherType()))
        )).get(SelectCOELLinksViewModel::class.java)
    }
}
