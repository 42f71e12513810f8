/*
 * Builds the staff comments view model for a fragment from Kodein bindings. Seven dependencies are
 * looked up by full generic type tokens and passed in the order the Factory constructor declares
 * them. Only the use case lookup is tagged. ViewModelProvider returns the instance stored for that
 * fragment, and it uses the factory only when none exists yet.
 */
package eu.soldebex.android.app.classes.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import eu.soldebex.android.app.classes.details.comments.staff.presentation.ClassCommentsStaffViewModel
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein

internal object ClassCommentsStaffViewModelCreator : (BindingKodein<*>, Fragment) -> ClassCommentsStaffViewModel {
    /**
     * All lookups run before get, so they happen even when a stored view model is reused.
     */
    override fun invoke(bk: BindingKodein<*>, fragment: Fragment): ClassCommentsStaffViewModel =
        ViewModelProvider(fragment, ClassCommentsStaffViewModel.Factory(bk.dkodein.Instance(TT(StaffCommentsVmApplicationType()), null),
                bk.dkodein.Instance(TT(StaffCommentsVmSessionManagerType()), null),
                bk.dkodein.Instance(TT(StaffCommentsVmPermissionsManagerType()), null),
                bk.dkodein.Instance(TT(StaffCommentsVmStringProviderType()), null),
                bk.dkodein.Instance(TT(StaffCommentsVmUseCaseType()), "loadStaffStatusCommentsUseCase"),
                bk.dkodein.Instance(TT(StaffCommentsVmMapperType()), null),
                bk.dkodein.Instance(TT(StaffCommentsVmPublisherType()), null)))
                .get(ClassCommentsStaffViewModel::class.java)
}
