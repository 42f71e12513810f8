/*
 * Builds the ClassOverviewViewModel for a fragment by resolving every constructor dependency from
 * Kodein and passing them to the view model's Factory, which ViewModelProviders calls only when
 * the fragment holds no instance yet. Untagged dependencies are looked up through explicit type
 * tokens from the sibling TypeReference classes, and the others by string tag.
 */
package eu.soldebex.android.app.classes.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import eu.soldebex.android.app.classes.details.presentation.ClassOverviewViewModel
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

/**
 * As a plain function of the binding context and a Fragment, this object can be used wherever such
 * a two-argument factory is expected, and it scopes the view model to the fragment passed in.
 */
internal object ClassOverviewViewModelBinding : (BindingKodein<*>, Fragment) -> ClassOverviewViewModel {
    override fun invoke(bindingKodein: BindingKodein<*>, fragment: Fragment): ClassOverviewViewModel {
        // The direct Kodein gives non-lazy lookups, so each dependency is resolved right here,
        // when invoke runs.
        val dkodein = bindingKodein.dkodein
        // Arguments are positional and must follow the Factory constructor's order, and swapping
        // two entries of the same type would still compile. Every dependency is resolved on each
        // call, even when get() returns a view model the fragment already holds. A missing binding
        // or tag makes this call fail. get() keys by class, so repeated calls for one fragment
        // share one view model.
        return ViewModelProviders.of(
            fragment,
            ClassOverviewViewModel.Factory(
                dkodein.instance(),
                dkodein.Instance(TT(ClassOverviewVmSessionManagerType()), null),
                dkodein.Instance(TT(ClassOverviewVmPermissionsManagerType()), null),
                dkodein.Instance(TT(ClassOverviewVmStringProviderType()), null),
                dkodein.instance("loadClassDetailsUseCase"),
                dkodein.instance("loadClassSettingsUseCase"),
                dkodein.instance("loadClassStatusDetailsUseCase"),
                dkodein.instance("loadStatusOptionsUseCase"),
                dkodein.Instance(TT(ClassOverviewVmStatusUpdatedObservableType()), null),
                dkodein.Instance(TT(ClassOverviewVmEditChildObservableType()), null),
                dkodein.Instance(TT(ClassOverviewVmEditEmployeeObservableType()), null),
                dkodein.Instance(TT(ClassOverviewVmChildStateObservableType()), null),
                dkodein.Instance(TT(ClassOverviewVmChildRecipientMapperType()), null),
                dkodein.Instance(TT(ClassOverviewVmStaffRecipientMapperType()), null),
                dkodein.instance("checkVacationsOverLappingUseCase"),
                dkodein.instance("cancelChildVacation"),
                dkodein.Instance(TT(ClassOverviewVmOverviewDetailsMapperType()), null),
                dkodein.Instance(TT(ClassOverviewVmChildGridMapperType()), null),
                dkodein.Instance(TT(ClassOverviewVmStaffGridMapperType()), null),
                dkodein.Instance(TT(ClassOverviewVmAddStaffStateObservableType()), null),
                dkodein.Instance(TT(ClassOverviewVmDateFormatterType()), null),
                dkodein.Instance(TT(ClassOverviewVmClassesObservableType()), null),
                dkodein.Instance(TT(ClassOverviewVmFileHelperType()), null),
                dkodein.Instance(TT(ClassOverviewVmNewsFeedObservableType()), null),
                dkodein.Instance(TT(ClassOverviewVmChildDevelopmentStatusObservableType()), null),
                dkodein.instance("checkInstituteSettingsEnabledUseCase"),
                dkodein.instance("CheckSurveysWithCheckIn")
            )
        ).get(ClassOverviewViewModel::class.java)
    }
}
