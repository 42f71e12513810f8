/*
 * Builds the view model for the employee profile screen when Android's ViewModelProvider asks for
 * one, passing in the dependencies held by this factory. Those are the session and permission
 * managers, string provider, use cases, mappers and the edit-employee publisher and observable.
 * create accepts only the profile view model's class and throws for any other. Each call makes a
 * new instance.
 */
package eu.soldebex.android.app.employee.profile.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.employee.CanAddStaffParams
import com.soldebex.domain.entities.CanAddStaffModel
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.EditEmployeeSuccessModel
import com.soldebex.domain.entities.EmployeeModel
import com.soldebex.domain.entities.Nationality
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.employee.profile.state.IEditEmployeeViewPublisher
import eu.soldebex.android.app.employee.profile.state.IEditeEmployeeViewObservable
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.android.app.entities.EmployeeModelView
import eu.soldebex.android.app.entities.NationalityView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The mappers run in different directions: employeeModelMapper turns a view model into a domain
 * EmployeeModel, while the nationality and country mappers turn domain data into view types.
 * canAddStaff comes from the v2 base use case, which takes CanAddStaffParams.
 */
class ViewEmployeeProfileViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val editEmployeeDetailsUseCase: BaseSingleUseCase<EditEmployeeSuccessModel>,
    private val loadCountries: SingleUseCase<List<Country>>,
    private val loadNationalities: SingleUseCase<List<Nationality>>,
    private val nationalityModelMapper: ModelMapper<Nationality, NationalityView>,
    private var employeeModelMapper: ModelMapper<EmployeeModelView, EmployeeModel>,
    private val countriesModelMapper: ModelMapper<Country, CountryView>,
    private val editEmployeeViewPublisher: IEditEmployeeViewPublisher,
    private val editEmployeeViewObservable: IEditeEmployeeViewObservable,
    private val canAddStaff: com.soldebex.domain.base.v2.BaseSingleUseCase<CanAddStaffModel, CanAddStaffParams>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom passes when the requested class is ViewEmployeeProfileViewModel or one
        // of its supertypes. For example, a request for ViewModel itself passes, but a request for
        // a subclass of the profile view model does not.
        if (modelClass.isAssignableFrom(ViewEmployeeProfileViewModel::class.java)) {
            // The unchecked cast to T is backed by the class check above.
            return ViewEmployeeProfileViewModel(
                application = application,
                sessionManager = sessionManager,
                permissionsManager = permissionsManager,
                stringProvider = stringProvider,
                editEmployeeDetailsUseCase = editEmployeeDetailsUseCase,
                loadCountries = loadCountries,
                loadNationalities = loadNationalities,
                nationalityModelMapper = nationalityModelMapper,
                employeeModelMapper = employeeModelMapper,
                countriesModelMapper = countriesModelMapper,
                editEmployeeViewPublisher = editEmployeeViewPublisher,
                editEmployeeViewObservable = editEmployeeViewObservable,
                canAddStaff = canAddStaff
            ) as T
        }

        // Any class that fails the check ends here, so asking this factory for an unrelated view
        // model fails at once instead of returning a wrong type.
        throw IllegalArgumentException("Unknown view model class")
    }
}
