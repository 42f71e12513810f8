/*
 * Registers the staff feature in Kodein: one shared employee repository, a view mapper, a tagged
 * can-add-staff use case, and view-model factories keyed on the fragment, dialog or activity that
 * will own them. Each view-model factory resolves its dependencies and builds its use cases on
 * every lookup, then asks ViewModelProvider for the owner's instance. So only the first lookup for
 * an owner actually creates a view model. Tagged bindings such as canAddStaff are resolved by tag
 * and type together, so the tag and its declared type must match at both ends.
 */
package eu.soldebex.android.app.employee.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.calendar.LoadStaffCalendar
import com.soldebex.domain.classes.LoadClasses
import com.soldebex.domain.employee.CanAddStaff
import com.soldebex.domain.employee.CanAddStaffParams
import com.soldebex.domain.employee.CreateStaffUseCase
import com.soldebex.domain.employee.EditEmployeeDetails
import com.soldebex.domain.employee.LoadEmployeeDetails
import com.soldebex.domain.employee.data.EmployeeDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CanAddStaffModel
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.EmployeeModel
import com.soldebex.domain.entities.ReportLeaveRequest
import com.soldebex.domain.nationality.LoadNationalities
import com.soldebex.domain.roles.RolesDataSource
import com.soldebex.domain.status.CheckVacationsOverLapping
import com.soldebex.domain.surveys.CheckSurveysWithCheckIn

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.employee.add.flow.AddStaffFlow
import eu.soldebex.android.app.employee.add.flow.AddStaffFlowController
import eu.soldebex.android.app.employee.add.presentation.AddStaffViewModel
import eu.soldebex.android.app.employee.add.presentation.RolesViewModel
import eu.soldebex.android.app.employee.basic.profile.ViewEmployeeDetailsViewModel
import eu.soldebex.android.app.employee.calendar.presentation.EmployeeCalendarViewModel
import eu.soldebex.android.app.employee.basic.profile.ViewEmployeeDetailsViewModelFactory
import eu.soldebex.android.app.employee.profile.presentation.ViewEmployeeProfileViewModel
import eu.soldebex.android.app.employee.report.ReportLeaveViewModel
import eu.soldebex.android.app.employee.profile.presentation.ViewEmployeeProfileViewModelFactory
import eu.soldebex.android.app.entities.EmployeeModelView
import eu.soldebex.android.app.entities.EmployeeRecipientModelMapper
import eu.soldebex.android.app.entities.mappers.EmployeeViewModelMapper
import eu.soldebex.android.app.overview.di.classesDataSource

import eu.soldebex.data.children.details.AttendanceBoundRemoteModelMapper
import eu.soldebex.data.children.details.ClassStaffRemoteModelMapper
import eu.soldebex.data.children.registration.RegInfoInstitutionRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.countries.mappers.CityRemoteModelMapper
import eu.soldebex.data.countries.mappers.CountryRemoteModelMapper
import eu.soldebex.data.employee.EmployeeLocalDataSource
import eu.soldebex.data.employee.EmployeeRemoteDataSource
import eu.soldebex.data.employee.EmployeeRepository
import eu.soldebex.data.employee.mappers.EmployeeRemoteModelMapper
import eu.soldebex.data.employee.mappers.EmployeeRequestModelMapper
import eu.soldebex.data.nationality.NationalityRemoteDataSource
import eu.soldebex.data.nationality.mappers.NationalityRemoteModelMapper
import eu.soldebex.data.permissions.PermissionRemoteModelMapper
import eu.soldebex.data.roles.RoleRemoteModelMapper
import eu.soldebex.data.status.mapper.StatusRemoteModelMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Staff: the employee data source, the staff profile and its details tab, adding a staff member
 * and choosing a staff member's role, and a staff member's calendar.
 */
val employeeModule = Kodein.Module(name = "employeeModule") {
    // Singleton, so every consumer of EmployeeDataSource shares one repository, and with it one
    // EmployeeLocalDataSource, for the container's lifetime.
    bind<EmployeeDataSource>() with singleton {
        // One class mapper instance is shared by the employee, role and registration-info mappers
        // built here.
        val classMapper = ClassRemoteModelMapper()
        // Each bare instance() is resolved by its parameter type from bindings elsewhere; a
        // missing binding fails only when the singleton is first requested.
        EmployeeRepository(
            EmployeeRemoteDataSource(
                instance(),
                EmployeeRemoteModelMapper(
                    classMapper, NationalityRemoteModelMapper(), CountryRemoteModelMapper(), CityRemoteModelMapper(),
                    RoleRemoteModelMapper(PermissionRemoteModelMapper(), classMapper)
                ),
                EmployeeRequestModelMapper(),
                ClassStaffRemoteModelMapper(StatusRemoteModelMapper(instance()), AttendanceBoundRemoteModelMapper()),
                RegInfoInstitutionRemoteModelMapper(classMapper)
            ),
            EmployeeLocalDataSource()
        )
    }
    // Provider, so every lookup builds a new mapper from six type-resolved dependencies.
    bind<ModelMapper<EmployeeModelView, EmployeeModel>>() with provider {
        EmployeeViewModelMapper(instance(), instance(), instance(), instance(), instance(), instance())
    }
    // Bound under the v2 BaseSingleUseCase type, not the imported base one. The profile and
    // add-staff factories look up this tag and must ask for this same type.
    bind<com.soldebex.domain.base.v2.BaseSingleUseCase<CanAddStaffModel, CanAddStaffParams>>("canAddStaff") with provider {
        CanAddStaff(instance(), instance(), instance(), instance())
    }

    // Arguments are positional for the factory's constructor, so their order must follow it.
    // LoadEmployeeDetails, LoadClasses, CheckVacationsOverLapping, CheckSurveysWithCheckIn and the
    // recipient mapper are built anew on each lookup, even when the fragment already has its view
    // model.
    bind<ViewEmployeeDetailsViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(ViewEmployeeDetailsViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadEmployeeDetails(instance(), instance(), instance()),
            LoadClasses(instance(), instance(), classesDataSource(), instance()),
            instance("uploadPhotoUseCase"),
            instance(), instance(), instance(), instance(), instance(), instance(),
            CheckVacationsOverLapping(instance(), instance(), instance(), instance()),
            instance("cancelChildVacation"),
            EmployeeRecipientModelMapper(),
            CheckSurveysWithCheckIn(instance(), instance(), instance(), instance()),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase"),
            instance()
        ))
    }
    // Countries come from the tagged loadCountriesUseCase with an explicit type. LoadNationalities
    // gets a fresh NationalityRemoteDataSource here rather than a bound one.
    bind<ViewEmployeeProfileViewModel>() with factory { fragment: Fragment ->
        fragment.viewModel(ViewEmployeeProfileViewModelFactory(
            instance(), instance(), instance(), instance(),
            EditEmployeeDetails(instance(), instance(), instance()),
            instance<SingleUseCase<List<Country>>>("loadCountriesUseCase"),
            LoadNationalities(instance(), instance(), NationalityRemoteDataSource(instance(), NationalityRemoteModelMapper())),
            instance(), instance(), instance(), instance(), instance(),
            instance("canAddStaff")
        ))
    }
    // Bound for BaseFragment, not Fragment, so lookups must pass that type as the factory
    // argument; LoadClasses is built on every lookup.
    bind<AddStaffViewModel>() with factory { fragment: BaseFragment ->
        val classes = LoadClasses(instance(), instance(), classesDataSource(), instance())
        // The explicit type is needed so the tag resolves to the v2 binding above.
        val canAddStaff = instance<com.soldebex.domain.base.v2.BaseSingleUseCase<CanAddStaffModel, CanAddStaffParams>>("canAddStaff")
        val application = instance<android.app.Application>()
        val sessionManager = instance<com.soldebex.domain.auth.ISessionManager>()
        val permissionsManager = instance<com.soldebex.domain.permissions.IPermissionsManager>()
        val stringProvider = instance<eu.soldebex.core.domain.presentation.language.IStringProvider>()
        val classMapper = instance<ModelMapper<com.soldebex.domain.entities.ClassModel, eu.soldebex.android.app.entities.ClassView>>()
        // The lambda runs only when the fragment has no AddStaffViewModel yet. Otherwise the
        // stored one comes back with its first dependencies, and the values resolved above go
        // unused.
        fragment.viewModel {
            AddStaffViewModel(application, sessionManager, permissionsManager, stringProvider, classes, canAddStaff, classMapper)
        }
    }
    // Same pattern as add staff, keyed on any Fragment. The caller still has to set the view
    // model's staffId after this returns.
    bind<EmployeeCalendarViewModel>() with factory { fragment: Fragment ->
        val loadCalendar = LoadStaffCalendar(instance(), instance(), instance(), instance())
        val application = instance<android.app.Application>()
        val sessionManager = instance<com.soldebex.domain.auth.ISessionManager>()
        val permissionsManager = instance<com.soldebex.domain.permissions.IPermissionsManager>()
        val stringProvider = instance<eu.soldebex.core.domain.presentation.language.IStringProvider>()
        // Only construction is deferred; loadCalendar above is created on every lookup regardless.
        fragment.viewModel { EmployeeCalendarViewModel(application, sessionManager, permissionsManager, stringProvider, loadCalendar) }
    }
    // Owned by the dialog, so the view model lives in the dialog's own store rather than its
    // host's.
    bind<ReportLeaveViewModel>() with factory { dialog: BaseDialogFragment ->
        val reportLeave = instance<SingleUseCase<BaseResult>>("reportLeaveUseCase")
        val checkOverlapping = CheckVacationsOverLapping(instance(), instance(), instance(), instance())
        val application = instance<android.app.Application>()
        val sessionManager = instance<com.soldebex.domain.auth.ISessionManager>()
        val permissionsManager = instance<com.soldebex.domain.permissions.IPermissionsManager>()
        val stringProvider = instance<eu.soldebex.core.domain.presentation.language.IStringProvider>()
        val dateFormatter = instance<com.soldebex.domain.datetime.DateFormatter>()
        val publisher = instance<eu.soldebex.android.app.employee.profile.state.IEditEmployeeViewPublisher>()
        dialog.viewModel {
            ReportLeaveViewModel(application, sessionManager, permissionsManager, stringProvider,
                // The status leave report of the institution, given the request under its own key.
                object : SingleUseCase<String> {
                    // Moves the ReportLeaveRequest from the leave_request key to the request key
                    // and keeps only the result's message. A call carrying a request under
                    // leave_request therefore yields that BaseResult's message string.
                    override fun getSingle(params: Params) =
                        reportLeave.getSingle(Params("request" to params.get<ReportLeaveRequest>("leave_request"))).map { it.message }
                },
                checkOverlapping, dateFormatter, publisher)
        }
    }
    // Not a ViewModel, so each lookup makes a new controller bound to the given activity, with no
    // reuse.
    bind<AddStaffFlow>() with factory { activity: BaseActivity -> AddStaffFlowController(activity) }
    // Roles come from the tagged loadInstitutionsRoles use case typed with v2 Params;
    // CreateStaffUseCase is built anew per lookup.
    bind<RolesViewModel>() with factory { fragment: BaseFragment ->
        val loadRoles = instance<com.soldebex.domain.base.v2.BaseSingleUseCase<List<com.soldebex.domain.entities.RoleSection>, com.soldebex.domain.base.v2.Params>>("loadInstitutionsRoles")
        val createStaff = CreateStaffUseCase(instance(), instance(), instance(), instance())
        val rolesDataSource = instance<RolesDataSource>()
        val application = instance<android.app.Application>()
        val sessionManager = instance<com.soldebex.domain.auth.ISessionManager>()
        val permissionsManager = instance<com.soldebex.domain.permissions.IPermissionsManager>()
        val stringProvider = instance<eu.soldebex.core.domain.presentation.language.IStringProvider>()
        // The same publisher type is also handed to ReportLeaveViewModel above.
        val publisher = instance<eu.soldebex.android.app.employee.profile.state.IEditEmployeeViewPublisher>()
        fragment.viewModel {
            RolesViewModel(application, sessionManager, permissionsManager, stringProvider, loadRoles, createStaff, rolesDataSource, publisher)
        }
    }
}

/**
 * The view model of this owner, made by [factory] only when the owner has none yet.
 */
private inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(factory: ViewModelProvider.Factory): T =
    ViewModelProvider(this, factory).get(T::class.java)

/**
 * The view model of this owner, made by [create] only when the owner has none yet.
 */
private inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(crossinline create: () -> T): T =
    viewModel(object : ViewModelProvider.Factory {
        // The cast cannot be checked because create() yields T whatever class is asked for. It
        // holds because the wrapper above only ever requests T::class.java.
        @Suppress("UNCHECKED_CAST")
        override fun <V : ViewModel?> create(modelClass: Class<V>): V = create() as V
    })
