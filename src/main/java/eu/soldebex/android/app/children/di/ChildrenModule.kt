/*
 * Registers the children feature with Kodein. Data sources are singletons built with their full
 * mapper trees. State managers are fixed objects, bound under both their publisher and observable
 * interfaces. Shared use cases are providers, flows are factories taking a BaseActivity, and each
 * view model is a factory taking its owner. Every view model factory goes through
 * childrenViewModel, so its construction, including each instance() lookup inside it, runs only
 * when the owner's ViewModelStore has no view model of that class yet. The use cases for view
 * models are built inline, many of them on the tagged "childrenDataSource".
 */
package eu.soldebex.android.app.children.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.CancelVacation
import com.soldebex.domain.children.ChildActivitiesStateManager
import com.soldebex.domain.children.ChildStateManager
import com.soldebex.domain.children.IChildActivitiesObservable
import com.soldebex.domain.children.IChildActivitiesPublisher
import com.soldebex.domain.children.IChildStateObservable
import com.soldebex.domain.children.IChildStatePublisher
import com.soldebex.domain.children.LoadClassesChildrenParams
import com.soldebex.domain.children.about.LoadChildAboutMenu
import com.soldebex.domain.children.actions.LoadGrantedChildrenActions
import com.soldebex.domain.children.activities.DeleteChildStatusParams
import com.soldebex.domain.children.activities.LoadChildActivitiesParams
import com.soldebex.domain.children.activities.LoadChildPendingActionsParams
import com.soldebex.domain.children.attendance.CheckAttendanceReserved
import com.soldebex.domain.children.attendance.LoadChildAttendanceCalendarParams
import com.soldebex.domain.children.attendance.RequestAttendanceSchedule
import com.soldebex.domain.children.contacts.LoadChildContactRoles
import com.soldebex.domain.children.contacts.LoadChildContacts
import eu.soldebex.android.app.children.attendance.mobile.allWeekSchedule.viewModel.AllWeekScheduleViewModel
import eu.soldebex.android.app.children.attendance.mobile.customAttendance.viewModel.CustomAttendanceViewModel
import eu.soldebex.android.app.children.attendance.models.CustomAttendanceDayModelMapper
import com.soldebex.domain.children.contacts.LoadContactsParams
import com.soldebex.domain.entities.Contact
import eu.soldebex.android.app.overview.di.classesDataSource
import com.soldebex.domain.children.contacts.LoadChildContactsParams
import com.soldebex.domain.children.contacts.RemoveContactFromChild
import com.soldebex.domain.children.contacts.data.ChildContactsDataSource
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.children.details.LoadChildDetails
import com.soldebex.domain.children.documents.CheckIFDocumentIsSharedParams
import com.soldebex.domain.children.documents.LoadChildDocumentsParams
import com.soldebex.domain.children.gallery.LoadChildGallery
import com.soldebex.domain.children.more.LoadChildMoreMenu
import com.soldebex.domain.children.permissions.ChildPermissionStateManager
import com.soldebex.domain.children.permissions.IChildPermissionStateObservable
import com.soldebex.domain.children.permissions.IChildPermissionStatePublisher
import com.soldebex.domain.children.pickup.LoadChildPickup
import com.soldebex.domain.children.profile.EditChildPhoto
import com.soldebex.domain.children.profile.LoadChildProfile
import com.soldebex.domain.children.profile.LoadChildProfileTabs
import com.soldebex.domain.children.profile.LoadChildSensitiveData
import com.soldebex.domain.children.registration.EditRegistrationInfo
import com.soldebex.domain.children.registration.LoadRegistrationInfo
import com.soldebex.domain.children.report.CheckChildAttendanceConflict
import com.soldebex.domain.children.report.ReportChildLeave
import com.soldebex.domain.employee.LoadEmployeeInstitutions
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildAttendanceCalendarModel
import com.soldebex.domain.entities.ChildContactRoleModel
import com.soldebex.domain.entities.ChildPendingActionModel
import com.soldebex.domain.entities.ChildProfileActivitiesModel
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.DocumentSharingAuthorization
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.entities.StatusesFilterModel
import com.soldebex.domain.setting.info.LoadSettingInfo
import com.soldebex.domain.status.CheckIn
import com.soldebex.domain.status.CheckInstituteLocationSettings
import com.soldebex.domain.status.CheckUserLocation
import com.soldebex.domain.status.CheckVacationsOverLapping
import com.soldebex.domain.surveys.CheckSurveysWithCheckIn
import eu.soldebex.android.app.children.about.presentation.ChildAboutViewModel
import eu.soldebex.android.app.children.activities.StatusesFiltersViewModel
import eu.soldebex.android.app.children.add.flow.AddChildFlow
import eu.soldebex.android.app.children.add.flow.AddChildFlowController
import eu.soldebex.android.app.children.attendance.AddChildAttendanceViewModel
import eu.soldebex.android.app.children.attendance.flow.ChildScheduleAttendanceFlow
import eu.soldebex.android.app.children.attendance.flow.ChildScheduleAttendanceFlowController
import eu.soldebex.android.app.children.attendance.mobile.attendanceOptions.viewModel.ChildAttendanceViewModel
import eu.soldebex.android.app.children.attendance.requestAttendanceViewModel.RequestAttendanceViewModel
import eu.soldebex.android.app.children.basic.profile.flow.ChildrenFlow
import eu.soldebex.android.app.children.basic.profile.flow.ChildrenFlowController
import eu.soldebex.android.app.children.contact.list.flow.ChildContactsFlow
import eu.soldebex.android.app.children.contact.list.flow.ChildContactsFlowController
import eu.soldebex.android.app.children.contact.list.presentation.ChildContactsViewModel
import eu.soldebex.android.app.children.contact.mappers.AddressViewModelMapper
import eu.soldebex.android.app.children.contact.mappers.ContactRelationViewModelMapper
import eu.soldebex.android.app.children.contact.mappers.ContactRoleViewModelMapper
import eu.soldebex.android.app.children.documents.ChildDocumentsViewModel
import eu.soldebex.android.app.children.gallery.presentation.viewer.flow.ChildProfileGalleryFlow
import eu.soldebex.android.app.children.gallery.presentation.viewer.flow.ChildProfileGalleryFlowController
import eu.soldebex.android.app.children.leaves.flow.ChildLeavesFlow
import eu.soldebex.android.app.children.leaves.flow.ChildLeavesFlowController
import eu.soldebex.android.app.children.model.mapper.ChildModelViewAsyncModelMapper
import eu.soldebex.android.app.children.model.mapper.ChildPickupViewModelMapper
import eu.soldebex.android.app.children.model.mapper.ClassViewModelMapper
import eu.soldebex.android.app.children.model.mapper.GroupViewModelMapper
import eu.soldebex.android.app.children.model.mapper.MediaViewModelMapper
import eu.soldebex.android.app.children.more.flow.ChildMoreFlow
import eu.soldebex.android.app.children.more.flow.ChildMoreFlowController
import eu.soldebex.android.app.children.more.presentation.ChildMoreViewModel
import eu.soldebex.android.app.children.pickup.presentation.ChildPickupCheckoutViewModel
import eu.soldebex.android.app.children.pickup.presentation.ContactChildrenPickupViewModel
import eu.soldebex.android.app.children.profile.presentation.ChildGalleryDocumentsViewModel
import eu.soldebex.android.app.children.profile.presentation.ChildGalleryMediaViewModel
import eu.soldebex.android.app.children.profile.presentation.ChildGalleryViewModel
import eu.soldebex.android.app.children.profile.presentation.ChildProfileViewModel
import eu.soldebex.android.app.children.profile.presentation.gallery.flow.ChildGalleryFlow
import eu.soldebex.android.app.children.profile.presentation.gallery.flow.ChildGalleryFlowController
import eu.soldebex.android.app.children.registration.info.ChildRegistrationInfoViewModel
import eu.soldebex.android.app.children.registration.info.IRegistrationInfoObservable
import eu.soldebex.android.app.children.registration.info.IRegistrationInfoPublisher
import eu.soldebex.android.app.children.registration.info.InstitutionClassesViewModel
import eu.soldebex.android.app.children.registration.info.RegInfoInstitutionModelViewMapper
import eu.soldebex.android.app.children.registration.info.RegistrationInfoInstitutionsViewModel
import eu.soldebex.android.app.children.registration.info.RegistrationInfoManager
import eu.soldebex.android.app.children.report.CheckInLocationHelper
import eu.soldebex.android.app.children.report.CheckInOutViewModel
import eu.soldebex.android.app.children.report.sick.presentation.ReportChildSickViewModel
import eu.soldebex.android.app.children.report.vacation.presentation.ReportChildVacationViewModel
import eu.soldebex.android.app.children.setting.info.flow.SettingInfoFlow
import eu.soldebex.android.app.children.setting.info.flow.SettingInfoFlowController
import eu.soldebex.android.app.children.setting.info.presentation.SettingInfoViewModel
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.domain.children.ChildContactModelMapper
import eu.soldebex.android.app.entities.mappers.ChildRecipientModelMapper
import eu.soldebex.android.app.entities.mappers.ChildRegistrationInfoViewModelMapper
import eu.soldebex.android.app.entities.mappers.ChildViewModelMapper
import eu.soldebex.android.app.entities.mappers.DocumentsViewModelMapper
import eu.soldebex.android.app.entities.mappers.FoldersViewModelMapper
import eu.soldebex.data.children.ChildrenRemoteDataSource
import eu.soldebex.data.children.activities.ChildActivitiesRemoteModelMapper
import eu.soldebex.data.children.activities.ChildActivitiesStatusRemoteModelMapper
import eu.soldebex.data.children.activities.ChildPendingActionRemoteModelMapper
import eu.soldebex.data.children.activities.ChildStatusExtraRemoteModelMapper
import eu.soldebex.data.children.activities.HolidayFeedbackRemoteModelMapper
import eu.soldebex.data.children.activities.SleepCheckRemoteModelMapper
import eu.soldebex.data.children.activities.StatusFiltersRemoteModelMapper
import eu.soldebex.data.children.attendance.ChildAttendanceCalendarRemoteModelMapper
import eu.soldebex.data.children.contacts.ChildContactsRemoteDataSource
import eu.soldebex.data.children.contacts.mappers.ChildContactRemoteModelMapper
import eu.soldebex.data.children.contacts.mappers.ChildContactResponseRemoteModelMapper
import eu.soldebex.data.children.contacts.mappers.ChildContactRoleRemoteModelMapper
import eu.soldebex.data.children.contacts.mappers.ContactRequestRemoteModelMapper
import eu.soldebex.data.children.contacts.mappers.ContactRoleRemoteMapper
import eu.soldebex.data.children.contacts.mappers.RelationRemoteModelMapper
import eu.soldebex.data.children.details.ChildInstitutionsRemoteModelMapper
import eu.soldebex.data.children.details.ChildPersonalInfoRemoteModelMapper
import eu.soldebex.data.children.details.ChildRemoteModelMapper
import eu.soldebex.data.children.details.ChildRequestModelMapper
import eu.soldebex.data.children.details.ClassChildRemoteModelMapper
import eu.soldebex.data.children.gallery.ChildGalleryRemoteModelMapper
import eu.soldebex.data.children.health.ChildHealthRemoteModelMapper
import eu.soldebex.data.children.leaves.ChildLeavesRemoteModelMapper
import com.soldebex.domain.children.leaves.LoadChildLeavesReport
import com.soldebex.domain.children.reports.LoadDailyReport
import eu.soldebex.android.app.children.leavesreports.presentation.ChildLeavesReportViewModel
import eu.soldebex.android.app.children.reports.presentation.ChildDailyReportsViewModel
import eu.soldebex.android.app.domain.reports.DailyReportViewModelMapper
import eu.soldebex.android.app.domain.reports.ReportItemViewModelMapper
import eu.soldebex.android.app.status.leave.mapper.DailyReportEditLeaveMapper
import eu.soldebex.android.app.status.leave.mapper.LeavesReportEditLeaveMapper
import eu.soldebex.data.children.dailyreports.DailyReportRemoteModelMapper
import eu.soldebex.data.children.dailyreports.ReportItemRemoteModelMapper
import eu.soldebex.data.children.leaves.ChildLeavesReportRemoteModelMapper
import eu.soldebex.data.children.leaves.LeaveRemoteModelMapper
import eu.soldebex.data.children.leaves.MonthLeavesRemoteModelMapper
import eu.soldebex.data.children.leaves.YearLeavesRemoteModelMapper
import eu.soldebex.data.children.permissions.ChildPermissionRemoteModelMapper
import eu.soldebex.data.children.permissions.PermissionReplyRemoteModelMapper
import eu.soldebex.data.children.pickup.ChildPickUpRemoteModelMapper
import eu.soldebex.data.children.registration.RegInfoInstitutionRemoteModelMapper
import eu.soldebex.data.children.registration.RegistrationInfoRemoteModelMapper
import eu.soldebex.data.children.search.mappers.InstituteChildRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MediaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MetaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.PaginationMetaRemoteModelMapper
import eu.soldebex.data.countries.mappers.CityRemoteModelMapper
import eu.soldebex.data.countries.mappers.CountryRemoteModelMapper
import eu.soldebex.data.documents.mapper.FoldersDocumentsRemoteModelMapper
import eu.soldebex.data.documents.mapper.InstitutionDocumentRemoteModelMapper
import eu.soldebex.data.documents.mapper.InstitutionFolderRemoteModelMapper
import eu.soldebex.data.events.mappers.AttendingChildrenRemoteModelMapper
import eu.soldebex.data.events.mappers.RemoteEventModelMapper
import eu.soldebex.data.events.mappers.ZoomMeetingRemoteModelMapper
import eu.soldebex.data.groups.GroupRemoteModelMapper
import eu.soldebex.data.holiday.mappers.AttendingRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayComingChildRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayComingGroupRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayDayRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayRemainderRemoteModelMapper
import eu.soldebex.data.holiday.mappers.LeaveStatusModelMapper
import eu.soldebex.data.holiday.mappers.RemoteDayModelMapper
import eu.soldebex.data.institutions.mappers.InstitutionSensitiveDataRemoteModelMapper
import eu.soldebex.data.institutions.mappers.InstitutionSensitiveDataSectionRemoteModelMapper
import eu.soldebex.data.nationality.mappers.NationalityRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.AuthorRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.AuthorRoleRemoteModelMapper
import eu.soldebex.data.permissions.PermissionRemoteModelMapper
import eu.soldebex.data.recipients.RecipientRemoteModelMapper
import eu.soldebex.data.setting.info.mappers.SettingInfoRemoteModelMapper
import eu.soldebex.data.setting.info.mappers.SettingOpeningHourRemoteModelMapper
import eu.soldebex.data.status.mapper.DeleteVacationRequestModelMapper
import eu.soldebex.data.status.mapper.StatusRemoteModelMapper
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.children.activities.DeleteChildStatus
import com.soldebex.domain.children.leaves.LoadChildHolidays
import com.soldebex.domain.children.leaves.LoadChildLeaves
import com.soldebex.domain.children.permissions.ReplyOnPermission
import com.soldebex.domain.entities.HolidayFeedbackModel
import eu.soldebex.android.app.children.activities.ChildActivitiesViewModel
import eu.soldebex.android.app.children.activities.entities.ChildPendingActionViewModelMapper
import eu.soldebex.android.app.children.leaves.presentation.ChildLeavesViewModel
import eu.soldebex.android.app.domain.permissions.ChildPermissionViewModelMapper
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.mappers.AttendingChildrenViewModelMapper
import eu.soldebex.android.app.entities.mappers.ChildLeavesViewModelMapper
import eu.soldebex.android.app.entities.mappers.EventViewModelMapper
import eu.soldebex.android.app.entities.mappers.LeaveViewModelMapper
import eu.soldebex.android.app.entities.mappers.MonthLeavesViewModelMapper
import eu.soldebex.android.app.entities.mappers.RecipientViewModelMapper
import eu.soldebex.android.app.entities.mappers.YearLeavesViewModelMapper
import com.soldebex.domain.documents.LoadDocumentBreadCrumb
import com.soldebex.domain.documents.LoadFolderBreadCrumb
import com.soldebex.domain.documents.LoadInstitutionDocuments
import eu.soldebex.android.app.children.documents.ChildFoldersDocumentsListViewModel
import com.soldebex.domain.children.contacts.AddChildPickupInfo
import eu.soldebex.android.app.children.pickup.presentation.ViewChildPickUpViewModel
import com.soldebex.domain.children.contacts.AddNewChildContact
import com.soldebex.domain.children.contacts.CheckContactAlreadyExist
import com.soldebex.domain.children.contacts.EditContact
import com.soldebex.domain.children.contacts.EditContactLink
import com.soldebex.domain.children.contacts.LinkChildContact
import com.soldebex.domain.children.contacts.LoadChildContactRelations
import com.soldebex.domain.children.contacts.LoadContactProfile
import com.soldebex.domain.children.data.LoadChildPersonalInfo
import com.soldebex.domain.children.details.EditChildPersonalInfo
import com.soldebex.domain.children.health.EditChildHealth
import com.soldebex.domain.children.health.LoadChildHealth
import com.soldebex.domain.entities.Relation
import com.soldebex.domain.staff.LoadInstituteStaffList
import eu.soldebex.android.app.children.contact.addnew.presentation.AddChildContactViewModel
import eu.soldebex.android.app.children.contact.profile.presentation.ContactProfileViewModel
import eu.soldebex.android.app.children.health.presentation.ViewChildHealthViewModel
import eu.soldebex.android.app.children.info.presentation.ChildPersonalProfileViewModel
import eu.soldebex.android.app.children.model.mapper.AsyncViewModelMapper
import eu.soldebex.android.app.children.model.mapper.ChildHealthViewModelMapper
import eu.soldebex.android.app.children.model.mapper.ChildPersonalInfoViewModelMapper
import eu.soldebex.android.app.entities.ContactRoleView
import eu.soldebex.android.app.entities.mappers.CountryViewModelMapper
import eu.soldebex.data.staff.StaffRemoteDataSource
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * The children screens: the children data sources, the state buses of children, their view models
 * (built through ViewModelProvider so they survive configuration changes) and their flows.
 */
val childrenModule = Kodein.Module(name = "childrenModule") {
    // Tagged binding: a lookup must carry the "childrenDataSource" tag to get it, which is how the
    // use cases below reach it. The singleton builds the remote source and all its mappers once,
    // on the first lookup.
    bind<ChildrenDataSource>("childrenDataSource") with singleton {
        // Named arguments tie each mapper to its parameter whatever the order. Each nested
        // constructor call makes a separate object, so mappers such as ClassRemoteModelMapper or
        // CountryRemoteModelMapper exist several times here instead of being shared. Every bare
        // instance() is resolved from its parameter's type.
        ChildrenRemoteDataSource(
            childrenApi = instance(),
            classChildModelMapper = ClassChildRemoteModelMapper(StatusRemoteModelMapper(instance()), ClassRemoteModelMapper(), instance()),
            instituteChildModelMapper = InstituteChildRemoteModelMapper(ClassRemoteModelMapper()),
            childModelMapper = ChildRemoteModelMapper(ClassRemoteModelMapper(), GroupRemoteModelMapper(), ContactRoleRemoteMapper(PermissionRemoteModelMapper()), ChildInstitutionsRemoteModelMapper(), instance()),
            childRequestModelMapper = ChildRequestModelMapper(instance()),
            sensitiveDataModelMapper = InstitutionSensitiveDataRemoteModelMapper(InstitutionSensitiveDataSectionRemoteModelMapper()),
            personalInfoModelMapper = ChildPersonalInfoRemoteModelMapper(NationalityRemoteModelMapper(), ClassRemoteModelMapper(), GroupRemoteModelMapper(), ChildContactRemoteModelMapper(ChildContactRoleRemoteModelMapper(), RelationRemoteModelMapper(), CountryRemoteModelMapper(), CityRemoteModelMapper()), CountryRemoteModelMapper(), CityRemoteModelMapper(), instance()),
            childHealthModelMapper = ChildHealthRemoteModelMapper(CountryRemoteModelMapper(), CityRemoteModelMapper()),
            registrationInfoModelMapper = RegistrationInfoRemoteModelMapper(ClassRemoteModelMapper(), RegInfoInstitutionRemoteModelMapper(ClassRemoteModelMapper()), instance(), instance()),
            childActivitiesModelMapper = ChildActivitiesRemoteModelMapper(ChildActivitiesStatusRemoteModelMapper(ChildStatusExtraRemoteModelMapper(), AuthorRemoteModelMapper(ClassRemoteModelMapper(), AuthorRoleRemoteModelMapper()), SleepCheckRemoteModelMapper(AuthorRemoteModelMapper(ClassRemoteModelMapper(), AuthorRoleRemoteModelMapper())))),
            statusesFilterModelMapper = StatusFiltersRemoteModelMapper(),
            pendingActionModelMapper = ChildPendingActionRemoteModelMapper(RemoteEventModelMapper(RecipientRemoteModelMapper(), AttendingChildrenRemoteModelMapper(), ZoomMeetingRemoteModelMapper(), instance(), instance()), HolidayFeedbackRemoteModelMapper(RecipientRemoteModelMapper(), HolidayDayRemoteModelMapper(instance()), RemoteDayModelMapper(HolidayComingGroupRemoteModelMapper(HolidayComingChildRemoteModelMapper(instance())), HolidayComingChildRemoteModelMapper(instance()), AttendingRemoteModelMapper(LeaveStatusModelMapper()), instance(), LeaveStatusModelMapper()), HolidayRemainderRemoteModelMapper(), instance()), ChildPermissionRemoteModelMapper(PermissionReplyRemoteModelMapper(instance()))),
            attendanceCalendarModelMapper = ChildAttendanceCalendarRemoteModelMapper(instance()),
            foldersDocumentsModelMapper = FoldersDocumentsRemoteModelMapper(InstitutionDocumentRemoteModelMapper(), InstitutionFolderRemoteModelMapper()),
            childGalleryModelMapper = ChildGalleryRemoteModelMapper(MediaRemoteModelMapper()),
            childLeavesModelMapper = ChildLeavesRemoteModelMapper(YearLeavesRemoteModelMapper(MonthLeavesRemoteModelMapper(LeaveRemoteModelMapper()))),
            childLeavesReportModelMapper = ChildLeavesReportRemoteModelMapper(),
            dailyReportModelMapper = DailyReportRemoteModelMapper(ReportItemRemoteModelMapper(instance()), instance()),
            childPickupModelMapper = ChildPickUpRemoteModelMapper(instance(), ChildContactRemoteModelMapper(ChildContactRoleRemoteModelMapper(), RelationRemoteModelMapper(), CountryRemoteModelMapper(), CityRemoteModelMapper())),
            childPermissionModelMapper = ChildPermissionRemoteModelMapper(PermissionReplyRemoteModelMapper(instance())),
            settingInfoModelMapper = SettingInfoRemoteModelMapper(SettingOpeningHourRemoteModelMapper()),
            deleteVacationsRequestMapper = DeleteVacationRequestModelMapper(),
            metaModelMapper = MetaRemoteModelMapper(PaginationMetaRemoteModelMapper()),
            dateTimeParser = instance()
        )
    }
    // A second tag for the same object. The lookup returns the "childrenDataSource" singleton, so
    // both tags share one remote source and nothing is built twice.
    bind<ChildrenDataSource>("childrenRemoteDataSource") with singleton { instance<ChildrenDataSource>("childrenDataSource") }
    // Untagged, so any plain lookup of ChildContactsDataSource gets this singleton. The response
    // mapper gets its own role and relation mappers, apart from the ones passed as roleModelMapper
    // and relationModelMapper.
    bind<ChildContactsDataSource>() with singleton {
        ChildContactsRemoteDataSource(
            childContactsApi = instance(),
            contactsModelMapper = ChildContactResponseRemoteModelMapper(ChildContactRoleRemoteModelMapper(), RelationRemoteModelMapper(), CountryRemoteModelMapper(), CityRemoteModelMapper()),
            relationModelMapper = RelationRemoteModelMapper(),
            roleModelMapper = ChildContactRoleRemoteModelMapper(),
            contactRequestMapper = ContactRequestRemoteModelMapper()
        )
    }

    // Each pair hands one object to both of its interfaces. An instance binding never constructs
    // anything, so every publisher and every observer of a pair reach the same object.
    bind<IChildStatePublisher>() with instance(ChildStateManager)
    bind<IChildStateObservable>() with instance(ChildStateManager)
    bind<IChildActivitiesPublisher>() with instance(ChildActivitiesStateManager)
    bind<IChildActivitiesObservable>() with instance(ChildActivitiesStateManager)
    bind<IChildPermissionStatePublisher>() with instance(ChildPermissionStateManager)
    bind<IChildPermissionStateObservable>() with instance(ChildPermissionStateManager)
    bind<IRegistrationInfoPublisher>() with instance(RegistrationInfoManager)
    bind<IRegistrationInfoObservable>() with instance(RegistrationInfoManager)

    // A provider builds a new LoadChildContactRoles on every lookup and resolves its three
    // dependencies again each time.
    bind<BaseSingleUseCase<List<ChildContactRoleModel>, Params>>() with provider {
        LoadChildContactRoles(instance(), instance(), instance())
    }
    // The provider objects serve as the creation function, so Kodein calls them on each lookup and
    // caches nothing.
    bind<BaseSingleUseCase<List<ClassChild>, LoadClassesChildrenParams>>() with provider(LoadClassesChildrenProvider)
    // Kodein keys bindings on the full generic type, so this older BaseSingleUseCase with no
    // params type and the v2 one above are separate bindings and do not clash.
    bind<com.soldebex.domain.base.BaseSingleUseCase<List<ClassChild>>>() with provider(LoadClassChildrenProvider)
    // The v2 bindings differ by result and params types, so the exact pair in a constructor
    // parameter decides which provider serves it.
    bind<BaseSingleUseCase<ChildProfileActivitiesModel, LoadChildActivitiesParams>>() with provider(LoadChildActivitiesProvider)
    bind<BaseSingleUseCase<List<ChildPendingActionModel>, LoadChildPendingActionsParams>>() with provider(LoadChildPendingActionsProvider)
    bind<BaseSingleUseCase<BaseResult, DeleteChildStatusParams?>>() with provider(DeleteChildrenStatusProvider)
    bind<BaseSingleUseCase<List<StatusesFilterModel>, Params>>() with provider(LoadStatusesFiltersProvider)
    bind<BaseSingleUseCase<List<ChildAttendanceCalendarModel>, LoadChildAttendanceCalendarParams>>() with provider(LoadChildAttendanceCalendarProvider)
    bind<BaseSingleUseCase<FoldersDocumentsModel, LoadChildDocumentsParams>>() with provider(LoadChildDocumentsProvider)
    bind<BaseSingleUseCase<DocumentSharingAuthorization, CheckIFDocumentIsSharedParams>>() with provider(CheckIfDocumentIsSharedProvider)

    // Factories keyed on a BaseActivity argument. Each lookup builds a new controller around the
    // activity it is given, and the container keeps no reference to it.
    bind<ChildrenFlow>() with factory { activity: BaseActivity -> ChildrenFlowController(activity) }
    bind<ChildMoreFlow>() with factory { activity: BaseActivity -> ChildMoreFlowController(activity) }
    bind<AddChildFlow>() with factory { activity: BaseActivity -> AddChildFlowController(activity) }
    bind<ChildScheduleAttendanceFlow>() with factory { activity: BaseActivity -> ChildScheduleAttendanceFlowController(activity) }
    bind<ChildContactsFlow>() with factory { activity: BaseActivity -> ChildContactsFlowController(activity) }
    bind<ChildProfileGalleryFlow>() with factory { activity: BaseActivity -> ChildProfileGalleryFlowController(activity) }
    bind<ChildGalleryFlow>() with factory { activity: BaseActivity -> ChildGalleryFlowController(activity) }
    bind<ChildLeavesFlow>() with factory { activity: BaseActivity -> ChildLeavesFlowController(activity) }
    bind<SettingInfoFlow>() with factory { activity: BaseActivity -> SettingInfoFlowController(activity) }

    // The Fragment is the ViewModelStoreOwner. When its store already holds a ChildAboutViewModel
    // the lambda is skipped, so the lookups and LoadChildAboutMenu below are made once per store,
    // not once per lookup.
    bind<ChildAboutViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            // LoadChildAboutMenu gets five dependencies by type and belongs to this view model
            // alone.
            ChildAboutViewModel(instance(), instance(), instance(), instance(), LoadChildAboutMenu(instance(), instance(), instance(), instance(), instance()))
        }
    }
    // Same Fragment key and store rule as the about view model.
    bind<ChildMoreViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            // Six lookups by type plus the tagged "checkInstituteSettingsEnabledUseCase". If no
            // binding has that tag and type, Kodein throws when this view model is first created,
            // not when the module loads.
            val loadMoreMenu = LoadChildMoreMenu(
                instance(), instance(), instance(), instance(), instance(), instance(),
                instance("checkInstituteSettingsEnabledUseCase")
            )
            ChildMoreViewModel(instance(), instance(), instance(), instance(), loadMoreMenu)
        }
    }
    // All six dependencies come by type, so the constructor's parameter types alone pick the
    // bindings.
    bind<StatusesFiltersViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            StatusesFiltersViewModel(instance(), instance(), instance(), instance(), instance(), instance())
        }
    }
    // The argument type is BaseFragment, not Fragment. Kodein keys factories on their argument
    // type, so this binding is found only when asked with a BaseFragment argument.
    bind<ChildAttendanceViewModel>() with factory { fragment: BaseFragment ->
        childrenViewModel(fragment) { ChildAttendanceViewModel(instance(), instance(), instance(), instance(), instance()) }
    }
    // Same BaseFragment key; all six dependencies are resolved by type.
    bind<AddChildAttendanceViewModel>() with factory { fragment: BaseFragment ->
        childrenViewModel(fragment) {
            AddChildAttendanceViewModel(instance(), instance(), instance(), instance(), instance(), instance())
        }
    }
    // Keyed on BaseFragment. The attendance view models take contacts as a paged use case, so the
    // plain loader is wrapped.
    bind<AllWeekScheduleViewModel>() with factory { fragment: BaseFragment ->
        childrenViewModel(fragment) {
            // One contact mapper backs both function references, so mapping to views and back goes
            // through the same object.
            val contactMapper = contactViewMapper()
            // pagedChildContacts adapts a LoadChildContacts made here for this view model alone to
            // the paged use case the constructor takes.
            AllWeekScheduleViewModel(instance(), instance(), instance(), instance(), pagedChildContacts(LoadChildContacts(instance(), instance(), instance(), instance())),
                AsyncViewModelMapper(contactMapper::mapFrom, contactMapper::mapTo), instance(), instance(), instance())
        }
    }
    // Same BaseFragment key and store rule as the all-week schedule view model.
    bind<CustomAttendanceViewModel>() with factory { fragment: BaseFragment ->
        childrenViewModel(fragment) {
            val contactMapper = contactViewMapper()
            // Built like AllWeekScheduleViewModel, plus one more argument: a new
            // CustomAttendanceDayModelMapper.
            CustomAttendanceViewModel(instance(), instance(), instance(), instance(), pagedChildContacts(LoadChildContacts(instance(), instance(), instance(), instance())),
                AsyncViewModelMapper(contactMapper::mapFrom, contactMapper::mapTo), instance(), instance(), instance(), CustomAttendanceDayModelMapper())
        }
    }
    // The key is a BaseDialogFragment argument, so the view model lives in that dialog's store and
    // is found only when asked with that type.
    bind<eu.soldebex.android.app.children.add.presentation.AddChildViewModel>() with factory { fragment: eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment ->
        childrenViewModel(fragment) {
            // The create and link use cases read the tagged children source. LoadClasses gets
            // classesDataSource() as one argument. CheckContactAlreadyExist is built here too, so
            // the view model owns one of each use case.
            eu.soldebex.android.app.children.add.presentation.AddChildViewModel(
                instance(), instance(), instance(), instance(),
                com.soldebex.domain.classes.LoadClasses(instance(), instance(), classesDataSource(), instance()),
                instance(), ContactRoleViewModelMapper(), CheckContactAlreadyExist(instance(), instance(), instance()),
                com.soldebex.domain.children.data.CreateChildUseCase(instance(), instance(), instance("childrenDataSource"), instance()),
                com.soldebex.domain.children.data.LinkNewChildToExistContact(instance(), instance(), instance("childrenDataSource"), instance()),
                instance()
            )
        }
    }
    // BaseFragment key again.
    bind<RequestAttendanceViewModel>() with factory { fragment: BaseFragment ->
        childrenViewModel(fragment) {
            // The tagged source is the last argument of RequestAttendanceSchedule but the third of
            // CheckAttendanceReserved. Arguments are positional, so moving the tagged lookup to
            // another slot changes which parameter gets the data source.
            RequestAttendanceViewModel(
                instance(), instance(), instance(), instance(),
                RequestAttendanceSchedule(instance(), instance(), instance(), instance("childrenDataSource")),
                CheckAttendanceReserved(instance(), instance(), instance("childrenDataSource"), instance()),
                instance(), instance()
            )
        }
    }
    // New folder and document view mappers sit next to five dependencies resolved by type.
    bind<ChildDocumentsViewModel>() with factory { fragment: BaseFragment ->
        childrenViewModel(fragment) {
            ChildDocumentsViewModel(
                instance(), instance(), instance(), instance(),
                instance(), FoldersViewModelMapper(), DocumentsViewModelMapper(),
                instance()
            )
        }
    }
    // Keyed on BaseActivity, so the view model lives in the activity's store: every fragment of
    // that activity that asks through this binding shares one instance. The last argument comes
    // from the "CheckSurveysWithCheckIn" tag.
    bind<ChildPickupCheckoutViewModel>() with factory { activity: BaseActivity ->
        childrenViewModel(activity) {
            ChildPickupCheckoutViewModel(instance(), instance(), instance(), instance(), instance("CheckSurveysWithCheckIn"))
        }
    }
    // Only the four dependencies resolved by type.
    bind<ChildGalleryViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) { ChildGalleryViewModel(instance(), instance(), instance(), instance()) }
    }
    // Keyed on BaseBottomSheetDialogFragment, so it lasts as long as that sheet's store. The
    // institutions use case and its view mapper are built here.
    bind<RegistrationInfoInstitutionsViewModel>() with factory { fragment: BaseBottomSheetDialogFragment ->
        childrenViewModel(fragment) {
            RegistrationInfoInstitutionsViewModel(
                instance(), instance(), instance(), instance(),
                LoadEmployeeInstitutions(instance(), instance(), instance(), instance()),
                RegInfoInstitutionModelViewMapper(), instance()
            )
        }
    }
    // Same bottom sheet key; all five dependencies are resolved by type.
    bind<InstitutionClassesViewModel>() with factory { fragment: BaseBottomSheetDialogFragment ->
        childrenViewModel(fragment) { InstitutionClassesViewModel(instance(), instance(), instance(), instance(), instance()) }
    }
    // The vacation and sick view models are built identically. Each gets its own ReportChildLeave
    // on the tagged source, plus its own overlap check and attendance conflict check.
    bind<ReportChildVacationViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            ReportChildVacationViewModel(
                instance(), instance(), instance(), instance(),
                ReportChildLeave(instance(), instance(), instance("childrenDataSource")),
                CheckVacationsOverLapping(instance(), instance(), instance(), instance()),
                instance(), instance(),
                CheckChildAttendanceConflict(instance(), instance(), instance(), instance())
            )
        }
    }
    // Same wiring as the vacation view model. The two are different classes, so one fragment's
    // store can hold one of each.
    bind<ReportChildSickViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            ReportChildSickViewModel(
                instance(), instance(), instance(), instance(),
                ReportChildLeave(instance(), instance(), instance("childrenDataSource")),
                CheckVacationsOverLapping(instance(), instance(), instance(), instance()),
                instance(), instance(),
                CheckChildAttendanceConflict(instance(), instance(), instance(), instance())
            )
        }
    }
    // The load and remove use cases are built here with dependencies resolved by type, together
    // with a new contact view mapper.
    bind<ChildContactsViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            ChildContactsViewModel(
                instance(), instance(), instance(), instance(),
                LoadChildContacts(instance(), instance(), instance(), instance()),
                RemoveContactFromChild(instance(), instance(), instance()),
                contactViewMapper(), instance()
            )
        }
    }
    // Keyed on Fragment like the contacts list, but stored under its own class.
    bind<ViewChildPickUpViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            // contactViewMapper() is called twice, so the pickup mapper and the view model get
            // separate contact mapper objects.
            ViewChildPickUpViewModel(
                instance(), instance(), instance(), instance(),
                AddChildPickupInfo(instance(), instance(), instance()),
                LoadChildContacts(instance(), instance(), instance(), instance()),
                ChildPickupViewModelMapper(contactViewMapper(), instance()), contactViewMapper(), instance()
            )
        }
    }
    // Same Fragment key and store rule; this view model pulls in the most use cases of the profile
    // screens.
    bind<ChildPersonalProfileViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            // Countries come from the "loadCountriesUseCase" tag. Each CountryViewModelMapper()
            // call makes a new object, so mapFrom and mapTo are bound to two different mappers.
            // The staff list loader gets a StaffRemoteDataSource made here instead of one from
            // Kodein.
            ChildPersonalProfileViewModel(
                instance(), instance(), instance(), instance(),
                LoadChildPersonalInfo(instance(), instance(), instance(), instance("childrenDataSource")),
                ChildPersonalInfoViewModelMapper(contactViewMapper(), instance()),
                instance("loadCountriesUseCase"), AsyncViewModelMapper(CountryViewModelMapper()::mapFrom, CountryViewModelMapper()::mapTo),
                LoadChildContacts(instance(), instance(), instance(), instance()),
                ChildPersonalInfoViewModelMapper.ContactSelectionMapper(),
                EditChildPersonalInfo(instance(), instance(), instance(), instance("childrenDataSource")),
                LoadInstituteStaffList(instance(), instance(), instance(), StaffRemoteDataSource(instance(), MetaRemoteModelMapper(PaginationMetaRemoteModelMapper())))
            )
        }
    }
    // Loading and editing health both go to the tagged children source.
    bind<ViewChildHealthViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            ViewChildHealthViewModel(
                instance(), instance(), instance(), instance(),
                LoadChildHealth(instance(), instance(), instance(), instance("childrenDataSource")),
                EditChildHealth(instance(), instance(), instance(), instance("childrenDataSource")),
                ChildHealthViewModelMapper(), instance()
            )
        }
    }
    // The casts below turn the use cases' element types into nullable ones. Generics are erased,
    // so the casts are unchecked, and this annotation silences that warning for this binding.
    @Suppress("UNCHECKED_CAST")
    bind<AddChildContactViewModel>() with factory { fragment: BaseFragment ->
        childrenViewModel(fragment) {
            AddChildContactViewModel(
                instance(), instance(), instance(), instance(),
                AddNewChildContact(instance(), instance(), instance(), instance()), LinkChildContact(instance(), instance(), instance(), instance()),
                LoadChildContactRoles(instance(), instance(), instance()) as BaseSingleUseCase<List<ChildContactRoleModel?>, Params>,
                LoadChildContactRelations(instance(), instance(), instance()) as BaseSingleUseCase<List<Relation?>, Params>,
                ContactRoleViewModelMapper() as ModelMapper<ContactRoleView, ChildContactRoleModel?>, ContactRelationViewModelMapper(),
                contactViewMapper(), instance(), CheckContactAlreadyExist(instance(), instance(), instance())
            )
        }
    }
    // Same Fragment key and store rule as the other contact screens.
    bind<ContactProfileViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            // Kept in a val so that both of its function references below point at one mapper.
            val contactMapper = contactViewMapper()
            val relationMapper = ContactRelationViewModelMapper()
            // contactMapper is passed as mapFrom then mapTo, relationMapper as mapTo then mapFrom,
            // so the two AsyncViewModelMapper objects run their mappers in opposite directions.
            // The upload use cases and the countries loader come by tag, and
            // LoadChildSensitiveData reads the tagged children source.
            ContactProfileViewModel(
                instance(), instance(), instance(), instance(),
                LoadContactProfile(instance(), instance(), instance()), AsyncViewModelMapper(contactMapper::mapFrom, contactMapper::mapTo),
                LoadChildContactRelations(instance(), instance(), instance()), AsyncViewModelMapper(relationMapper::mapTo, relationMapper::mapFrom),
                instance("loadCountriesUseCase"), AsyncViewModelMapper(CountryViewModelMapper()::mapFrom, CountryViewModelMapper()::mapTo),
                EditContact(instance(), instance(), instance(), instance()), EditContactLink(instance(), instance(), instance(), instance()),
                instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase"),
                CheckContactAlreadyExist(instance(), instance(), instance()),
                LoadChildSensitiveData(instance(), instance(), instance("childrenDataSource"), instance())
            )
        }
    }
    // Same Fragment key and store rule. This view model takes the longest argument list in the
    // module, so its order must be kept exactly.
    bind<ChildProfileViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            // "uploadPhotoUseCase" is looked up at two positions, and the binding behind that tag
            // decides whether both get the same object. childViewMapper() resolves its own
            // dependencies in this binding's context.
            ChildProfileViewModel(
                instance(), instance(), instance(), instance(),
                LoadChildProfile(instance(), instance(), instance("childrenDataSource"), instance()),
                LoadChildProfileTabs(instance(), instance(), instance(), instance(), instance("checkInstituteSettingsEnabledUseCase")),
                ChildModelViewAsyncModelMapper(instance(), instance(), childViewMapper()),
                instance("uploadPhotoUseCase"),
                EditChildPhoto(instance(), instance(), instance("childrenDataSource"), instance(), instance()),
                LoadGrantedChildrenActions(instance(), instance(), instance(), instance()),
                instance(), ChildRecipientModelMapper(), instance(), instance(),
                LoadChildPickup(instance(), instance(), instance("childrenDataSource")),
                ChildPickupViewModelMapper(contactViewMapper(), instance()),
                instance(), instance("CheckSurveysWithCheckIn"), instance(),
                LoadChildSensitiveData(instance(), instance(), instance("childrenDataSource"), instance()),
                instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase")
            )
        }
    }
    // The media and documents view models take the same arguments but are different classes, so
    // one fragment can hold both, each with its own LoadChildGallery and MediaViewModelMapper.
    bind<ChildGalleryMediaViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            ChildGalleryMediaViewModel(instance(), instance(), instance(), instance(),
                LoadChildGallery(instance(), instance(), instance("childrenDataSource"), instance()), MediaViewModelMapper())
        }
    }
    // Mirror of the media view model; only the class differs.
    bind<ChildGalleryDocumentsViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            ChildGalleryDocumentsViewModel(instance(), instance(), instance(), instance(),
                LoadChildGallery(instance(), instance(), instance("childrenDataSource"), instance()), MediaViewModelMapper())
        }
    }
    // childViewMapper() resolves its two dependencies in this binding's context. The details
    // loader and the pickup loader both use the tagged source.
    bind<ContactChildrenPickupViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            ContactChildrenPickupViewModel(
                instance(), instance(), instance(), instance(), childViewMapper(),
                LoadChildDetails(instance(), instance(), instance("childrenDataSource"), instance()),
                LoadChildPickup(instance(), instance(), instance("childrenDataSource")),
                ChildPickupViewModelMapper(contactViewMapper(), instance())
            )
        }
    }
    // Both registration use cases read the tagged children source. The view mapper gets new class
    // and institution mappers.
    bind<ChildRegistrationInfoViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            ChildRegistrationInfoViewModel(
                instance(), instance(), instance(), instance(),
                LoadRegistrationInfo(instance(), instance(), instance(), instance("childrenDataSource")),
                EditRegistrationInfo(instance(), instance(), instance(), instance("childrenDataSource")),
                instance(), instance(),
                ChildRegistrationInfoViewModelMapper(ClassViewModelMapper(), RegInfoInstitutionModelViewMapper(), instance()),
                instance(), instance()
            )
        }
    }
    // Activity key, so one CheckInOutViewModel serves every fragment of that activity that asks
    // through this binding.
    bind<CheckInOutViewModel>() with factory { activity: BaseActivity ->
        childrenViewModel(activity) {
            // Check-out comes from the "childCheckOutUseCase" tag, while check-in is built here.
            // The location check gets a new CheckInLocationHelper, and vacation cancelling reads
            // the tagged source.
            CheckInOutViewModel(
                instance(), instance(), instance(), instance(),
                CheckIn(instance(), instance(), instance(), instance(), instance()),
                instance("childCheckOutUseCase"),
                CheckUserLocation(instance(), instance(), instance(), CheckInLocationHelper()),
                CheckVacationsOverLapping(instance(), instance(), instance(), instance()),
                CancelVacation(instance(), instance(), instance(), instance("childrenDataSource")),
                ChildPickupViewModelMapper(contactViewMapper(), instance()),
                CheckInstituteLocationSettings(instance(), instance(), instance()),
                instance(), instance()
            )
        }
    }
    // Same Fragment key and store rule.
    bind<ChildLeavesViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            // The holiday mapper is looked up with its full generic type and the
            // "holidayViewMapper" tag, the pair its binding must carry. Leaves go to the tagged
            // source, while LoadChildHolidays is resolved by type.
            ChildLeavesViewModel(
                instance(), instance(), instance(), instance(),
                LoadChildLeaves(instance(), instance(), instance("childrenDataSource"), instance()),
                LoadChildHolidays(instance(), instance(), instance(), instance()),
                ChildLeavesViewModelMapper(YearLeavesViewModelMapper(MonthLeavesViewModelMapper(LeaveViewModelMapper(instance())))),
                instance<ModelMapper<HolidayFeedbackModel, HolidayView>>("holidayViewMapper")
            )
        }
    }
    // Same Fragment key and store rule.
    bind<ChildActivitiesViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            // The pending actions mapper combines the event, holiday and permission view mappers.
            // Deleting a status and replying to a permission both go to the tagged children
            // source.
            ChildActivitiesViewModel(
                instance(), instance(), instance(), instance(), instance(),
                ChildPendingActionViewModelMapper(
                    EventViewModelMapper(RecipientViewModelMapper(RecipientViewModelMapper.Type.NORMAL, instance()), AttendingChildrenViewModelMapper(), instance()),
                    instance<ModelMapper<HolidayFeedbackModel, HolidayView>>("holidayViewMapper"),
                    instance<ChildPermissionViewModelMapper>()
                ),
                instance(), instance(), instance(), instance(),
                DeleteChildStatus(instance(), instance(), instance("childrenDataSource"), instance()),
                ReplyOnPermission(instance(), instance(), instance(), instance("childrenDataSource")),
                instance(), instance(), instance()
            )
        }
    }
    // Documents, folders and both breadcrumbs load through use cases whose dependencies are all
    // resolved by type.
    bind<ChildFoldersDocumentsListViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            ChildFoldersDocumentsListViewModel(
                instance(), instance(), instance(), instance(),
                LoadInstitutionDocuments(instance(), instance(), instance(), instance()),
                FoldersViewModelMapper(), DocumentsViewModelMapper(),
                LoadFolderBreadCrumb(instance(), instance(), instance(), instance()),
                LoadDocumentBreadCrumb(instance(), instance(), instance(), instance())
            )
        }
    }
    // Daily reports and vacation cancelling both use the tagged children source.
    bind<ChildDailyReportsViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            ChildDailyReportsViewModel(
                instance(), instance(), instance(), instance(),
                LoadDailyReport(instance(), instance(), instance(), instance("childrenDataSource")),
                DailyReportViewModelMapper(ReportItemViewModelMapper(instance()), instance()), instance(),
                DailyReportEditLeaveMapper(instance()), instance(),
                CancelVacation(instance(), instance(), instance(), instance("childrenDataSource"))
            )
        }
    }
    // Same pattern as the daily reports, with the leaves report loader and its edit mapper.
    bind<ChildLeavesReportViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            ChildLeavesReportViewModel(
                instance(), instance(), instance(), instance(),
                LoadChildLeavesReport(instance(), instance(), instance(), instance("childrenDataSource")),
                LeavesReportEditLeaveMapper(), instance(),
                CancelVacation(instance(), instance(), instance(), instance("childrenDataSource"))
            )
        }
    }
    // One use case, which loads setting info from the tagged children source.
    bind<SettingInfoViewModel>() with factory { fragment: Fragment ->
        childrenViewModel(fragment) {
            SettingInfoViewModel(instance(), instance(), instance(), instance(), LoadSettingInfo(instance(), instance(), instance("childrenDataSource"), instance()))
        }
    }
}

/** A child's contacts as the one page the attendance screens ask for. */
private fun pagedChildContacts(load: LoadChildContacts) = object : com.soldebex.domain.base.v2.SingleUseCase<com.soldebex.domain.entities.PagedList<Contact>, LoadContactsParams> {
    // Null params give an empty child id, and no other field of the params is read. Each list the
    // loader emits is wrapped, as it is, in a PagedList.
    override fun getSingle(params: LoadContactsParams?) = load.getSingle(LoadChildContactsParams(params?.childId.orEmpty())).map { com.soldebex.domain.entities.PagedList(it) }
}

/**
 * Builds a new contact mapper tree on each call and needs nothing from Kodein, so it is a plain
 * function; two calls give two objects.
 */
private fun contactViewMapper() = ChildContactModelMapper(AddressViewModelMapper(), ContactRelationViewModelMapper(), ContactRoleViewModelMapper())

/**
 * An extension on the binding context because its two dependencies come from instance(), which
 * needs that receiver.
 */
private fun org.kodein.di.bindings.BindingKodein<*>.childViewMapper() =
    ChildViewModelMapper(ClassViewModelMapper(), GroupViewModelMapper(), RegInfoInstitutionModelViewMapper(), instance(), instance())

/**
 * The owner's view model of type T, made by create the first time.
 */
internal inline fun <reified T : ViewModel> childrenViewModel(owner: ViewModelStoreOwner, crossinline create: () -> T): T =
    ViewModelProvider(owner, object : ViewModelProvider.Factory {
        // The factory ignores modelClass and returns create(); the cast holds because get only
        // ever asks for T. get returns the store's existing T when there is one, so create runs
        // only on the first call per owner and class. Later lookups get that same view model, even
        // if Kodein would now resolve different dependencies.
        @Suppress("UNCHECKED_CAST")
        override fun <V : ViewModel> create(modelClass: Class<V>): V = create() as V
    }).get(T::class.java)
