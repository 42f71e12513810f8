/*
 * Builds the children comments view model for a fragment from Kodein bindings. Seven dependencies
 * are looked up by full generic type tokens and passed in the order the Factory constructor
 * declares them. Only the use case lookup is tagged. ViewModelProvider then hands back the
 * instance stored for that fragment, and it uses the factory only when no instance exists yet.
 */
package eu.soldebex.android.app.classes.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import eu.soldebex.android.app.classes.details.comments.children.presentation.ClassCommentsChildrenViewModel
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein

internal object ClassCommentsChildrenViewModelCreator : (BindingKodein<*>, Fragment) -> ClassCommentsChildrenViewModel {
    /**
     * The arguments are evaluated before get, so all seven lookups run on every call, even when a
     * stored view model is returned.
     */
    override fun invoke(bk: BindingKodein<*>, fragment: Fragment): ClassCommentsChildrenViewModel =
        ViewModelProvider(fragment, ClassCommentsChildrenViewModel.Factory(bk.dkodein.Instance(TT(ChildrenCommentsVmApplicationType()), null),
                bk.dkodein.Instance(TT(ChildrenCommentsVmSessionManagerType()), null),
                bk.dkodein.Instance(TT(ChildrenCommentsVmPermissionsManagerType()), null),
                bk.dkodein.Instance(TT(ChildrenCommentsVmStringProviderType()), null),
                bk.dkodein.Instance(TT(ChildrenCommentsVmUseCaseType()), "loadChildrenStatusCommentsUseCase"),
                bk.dkodein.Instance(TT(ChildrenCommentsVmMapperType()), null),
                bk.dkodein.Instance(TT(ChildrenCommentsVmPublisherType()), null)))
                .get(ClassCommentsChildrenViewModel::class.java)
}
