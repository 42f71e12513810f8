package eu.soldebex.android.app.classes.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import eu.soldebex.android.app.classes.details.presentation.ClassOverviewViewModel
import org.kodein.di.DKodeinAware
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein
import org.kodein.di.generic.instance

/**
 * Binding function that Kodein calls with a Fragment context to produce the class overview
 * ViewModel for that fragment.
 */
internal object ClassOverviewViewModelBinding : (BindingKodein<*>, Fragment) -> ClassOverviewViewModel {
    /**
     * Each call returns the ViewModel held for this fragment, so later calls reuse the first
     * instance and skip the factory.
     */
    override fun invoke(bindingKodein: BindingKodein<*>, fragment: Fragment): ClassOverviewViewModel {
        // The cast only succeeds when the binding context implements DKodeinAware, which is needed
        // for the direct instance lookups below.
        val dkodein = (bindingKodein as DKodeinAware).dkodein
        // The factory arguments are positional, so their order has to match the Factory
        // constructor parameters exactly.
        return ViewModelProviders.of(
            fragment,
            ClassOverviewViewModel.Factory(
                dkodein.instance(),
                dkodein.Instance(TT(ClassOverviewDep3Default2()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default3()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default4()), null),
                dkodein.instance("loadClassDetailsUseCase"),
                dkodein.instance("loadClassSettingsUseCase"),
                dkodein.instance("loadClassStatusDetailsUseCase"),
                dkodein.instance("loadStatusOptionsUseCase"),
                dkodein.Instance(TT(ClassOverviewDep3Default5()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default6()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default7()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default8()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default9()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default10()), null),
                dkodein.instance("checkVacationsOverLappingUseCase"),
                dkodein.instance("cancelChildVacation"),
                dkodein.Instance(TT(ClassOverviewDep3Default11()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default12()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default13()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default14()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default15()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default16()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default17()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default18()), null),
                dkodein.Instance(TT(ClassOverviewDep3Default19()), null),
                dkodein.instance("checkInstituteSettingsEnabledUseCase"),
                dkodein.instance("CheckSurveysWithCheckIn")
            )
        ).get(ClassOverviewViewModel::class.java)
    }
}
