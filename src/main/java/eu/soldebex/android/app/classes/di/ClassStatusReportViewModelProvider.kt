/*
 * Resolves the dependencies of ClassStatusReportViewModel through Kodein and obtains the view
 * model scoped to the given fragment. Unlike the other providers, it passes named TypeReference
 * subclasses to TT instead of anonymous objects.
 */
package eu.soldebex.android.app.classes.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import eu.soldebex.android.app.classes.details.status.presentation.ClassStatusReportViewModel
import eu.soldebex.android.app.classes.details.status.presentation.ClassStatusReportViewModelFactory
import org.kodein.di.TT
import org.kodein.di.bindings.BindingKodein

internal object ClassStatusReportViewModelProvider : (BindingKodein<*>, Fragment) -> ClassStatusReportViewModel {
    override fun invoke(bindingKodein: BindingKodein<*>, fragment: Fragment): ClassStatusReportViewModel {

        // Four lookups pass a tag as the second positional argument. Each tag must match its
        // binding's tag exactly, including case: "CheckSurveysWithCheckIn" is capitalised, while
        // "checkVacationsOverLappingUseCase" and "cancelChildVacation" are not.
        val vmFactory = ClassStatusReportViewModelFactory(
                bindingKodein.dkodein.Instance(TT(ApplicationTypeReference())),
                bindingKodein.dkodein.Instance(TT(SessionManagerTypeReference())),
                bindingKodein.dkodein.Instance(TT(PermissionsManagerTypeReference())),
                bindingKodein.dkodein.Instance(TT(StringProviderTypeReference())),
                bindingKodein.dkodein.Instance(TT(CheckVacationsOverLappingTypeReference()), "checkVacationsOverLappingUseCase"),
                bindingKodein.dkodein.Instance(TT(CancelChildVacationTypeReference()), "cancelChildVacation"),
                bindingKodein.dkodein.Instance(TT(StatusUpdatedObservableTypeReference())),
                bindingKodein.dkodein.Instance(TT(CheckSurveysWithCheckInTypeReference()), "CheckSurveysWithCheckIn")


        )
        // Returns any existing instance in the fragment's store, ignoring vmFactory.
        return ViewModelProviders.of(fragment, vmFactory).get(ClassStatusReportViewModel::class.java)
    }
}
