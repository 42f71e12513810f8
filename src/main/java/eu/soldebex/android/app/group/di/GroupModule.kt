/*
 * Registers the group feature in Kodein. It binds one singleton GroupsDataSource, built by hand
 * from its remote model mappers, and factories that take an activity, fragment or dialog. Each
 * factory returns a view model from ViewModelProvider with a freshly built Factory, and two
 * factories return flow controllers. Most arguments are resolved by type with instance(); tagged
 * lookups pick particular upload, status, vacation and settings use cases. The owner passed in
 * decides a view model's lifetime: asking again with the same owner returns the stored view model,
 * and the new Factory goes unused.
 */
package eu.soldebex.android.app.group.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.search.SearchChildren
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.groups.AddGroupMembers
import com.soldebex.domain.groups.CreateGroupUseCase
import com.soldebex.domain.groups.LoadGroupMembers
import com.soldebex.domain.groups.RemoveGroupMembers
import com.soldebex.domain.staff.SearchStaff
import eu.soldebex.android.app.group.manage.flow.ManageGroupMembersFlow
import eu.soldebex.android.app.group.manage.flow.ManageGroupMembersFlowController
import eu.soldebex.android.app.group.manage.presentation.ManageGroupMembersViewModel
import eu.soldebex.data.common.source.remote.mappers.MetaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.PaginationMetaRemoteModelMapper
import eu.soldebex.data.staff.StaffRemoteDataSource
import com.soldebex.domain.groups.DeleteGroup
import com.soldebex.domain.groups.EditGroupSettings
import com.soldebex.domain.groups.GroupsDataSource
import com.soldebex.domain.groups.LoadGroupDetails
import com.soldebex.domain.groups.LoadGroupSettings
import com.soldebex.domain.groups.LoadGroupStatusDetails
import com.soldebex.domain.groups.LoadGroups
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.group.create.presentation.CreateGroupViewModel
import eu.soldebex.android.app.group.edit.flow.EditGroupsFlow
import eu.soldebex.android.app.group.edit.flow.EditGroupsFlowController
import eu.soldebex.android.app.group.edit.presentaion.GroupSettingsViewModel
import eu.soldebex.android.app.group.overview.GroupOverviewViewModel
import eu.soldebex.android.app.group.overview.GroupsModelFactory
import eu.soldebex.android.app.group.overview.GroupsViewModel
import eu.soldebex.android.app.group.search.GroupsSearchViewModel
import eu.soldebex.android.app.group.search.GroupsSearchViewModelFactory
import eu.soldebex.android.app.overview.model.OverviewGroupDetailsMapper
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.children.details.ClassChildRemoteModelMapper
import eu.soldebex.data.children.details.ClassStaffRemoteModelMapper
import eu.soldebex.data.children.search.mappers.InstituteChildRemoteModelMapper
import eu.soldebex.data.classes.AttendanceBoundRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.groups.GroupMembersRemoteModelMapper
import eu.soldebex.data.groups.GroupSettingsRemoteModelMapper
import eu.soldebex.data.groups.GroupsDetailsRemoteModelMapper
import eu.soldebex.data.groups.GroupsRemoteDataSource
import eu.soldebex.data.groups.GroupsRemoteModelMapper
import eu.soldebex.data.groups.SettingStatusRemoteModelMapper
import eu.soldebex.data.status.mapper.StatusRemoteModelMapper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * Groups: their data source, the dashboard's groups, the group overview (the room actions on a group's
 * members), group settings, managing the members, creating a group and finding groups.
 */
val groupModule = Kodein.Module(name = "groupModule") {
    // One data source per container. classMapper and statusMapper are shared by several mappers,
    // and groupMapper is used both directly and inside the details mapper.
    bind<GroupsDataSource>() with singleton {
        // Resolved once and shared by the status mapper and the child mapper.
        val dateTimeParser = instance<DateTimeParser>()
        val classMapper = ClassRemoteModelMapper()
        val statusMapper = StatusRemoteModelMapper(dateTimeParser)
        val groupMapper = GroupsRemoteModelMapper(GroupSettingsRemoteModelMapper(SettingStatusRemoteModelMapper()))
        GroupsRemoteDataSource(
            instance(), groupMapper, classMapper,
            GroupsDetailsRemoteModelMapper(
                groupMapper,
                ClassChildRemoteModelMapper(statusMapper, classMapper, dateTimeParser),
                ClassStaffRemoteModelMapper(statusMapper, AttendanceBoundRemoteModelMapper())
            ),
            statusMapper,
            GroupMembersRemoteModelMapper(InstituteChildRemoteModelMapper(classMapper))
        )
    }
    // Only the raw BaseSingleUseCase type is checked by this cast at runtime. Wrong type arguments
    // would surface later, as a ClassCastException where a result is used.
    bind<GroupsViewModel>() with factory { activity: BaseActivity ->
        @Suppress("UNCHECKED_CAST")
        val loadGroups = LoadGroups(instance(), instance(), instance(), instance()) as BaseSingleUseCase<List<ClassModel>, Params>
        // Scoped to the activity, so every fragment that passes the same activity gets the same
        // GroupsViewModel.
        ViewModelProvider(activity, GroupsModelFactory(
            instance(), instance(), instance(), instance(),
            loadGroups, instance(), instance(), instance(), instance(), instance(), instance()
        )).get(GroupsViewModel::class.java)
    }
    // Scoped to the fragment. Tagged instances select specific use cases that share a type with
    // others.
    bind<GroupOverviewViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, GroupOverviewViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadGroupDetails(instance(), instance(), instance(), instance(), instance()),
            LoadGroupSettings(instance(), instance(), instance(), instance()),
            LoadGroupStatusDetails(instance(), instance(), instance(), instance()),
            instance("loadStatusOptionsUseCase"),
            instance(), instance(), instance(), instance(),
            instance(), instance(),
            instance("checkVacationsOverLappingUseCase"), instance("cancelChildVacation"),
            OverviewGroupDetailsMapper(),
            instance(), instance("checkInstituteSettingsEnabledUseCase"), instance()
        )).get(GroupOverviewViewModel::class.java)
    }
    // The photo upload use case is requested twice under one tag: once for the avatar and once
    // among the attachment uploads.
    bind<GroupSettingsViewModel>() with factory { activity: BaseActivity ->
        ViewModelProvider(activity, GroupSettingsViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadGroupSettings(instance(), instance(), instance(), instance()),
            EditGroupSettings(instance(), instance(), instance(), instance(), instance()),
            instance("uploadPhotoUseCase"),
            DeleteGroup(instance(), instance(), instance(), instance()),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase")
        )).get(GroupSettingsViewModel::class.java)
    }
    // A new controller for each call, wrapping the given activity.
    bind<EditGroupsFlow>() with factory { activity: BaseActivity -> EditGroupsFlowController(activity) }
    // Scoped to the dialog, so the view model lives only as long as that dialog fragment's
    // ViewModelStore. As in the settings binding, the photo upload tag is requested twice.
    bind<CreateGroupViewModel>() with factory { dialog: BaseDialogFragment ->
        ViewModelProvider(dialog, CreateGroupViewModel.Factory(
            instance(), instance(), instance(), instance(),
            CreateGroupUseCase(instance(), instance(), instance(), instance(), instance()),
            instance("uploadPhotoUseCase"), instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase")
        )).get(CreateGroupViewModel::class.java)
    }
    // StaffRemoteDataSource and its meta mappers are built here on every call rather than bound.
    // SearchChildren gets the data source tagged childrenDataSource.
    bind<ManageGroupMembersViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, ManageGroupMembersViewModel.Factory(
            instance(), instance(), instance(), instance(),
            SearchChildren(instance(), instance(), instance(), instance("childrenDataSource")),
            SearchStaff(instance(), instance(), instance(), StaffRemoteDataSource(instance(), MetaRemoteModelMapper(PaginationMetaRemoteModelMapper()))),
            AddGroupMembers(instance(), instance(), instance(), instance(), instance()),
            LoadGroupMembers(instance(), instance(), instance(), instance()),
            RemoveGroupMembers(instance(), instance(), instance(), instance(), instance())
        )).get(ManageGroupMembersViewModel::class.java)
    }
    // Accepts a null activity; the controller's goBack then does nothing.
    bind<ManageGroupMembersFlow>() with factory { activity: BaseActivity? -> ManageGroupMembersFlowController(activity) }
    // Here LoadGroups is passed without the cast used for GroupsViewModel.
    bind<GroupsSearchViewModel>() with factory { activity: BaseActivity ->
        ViewModelProvider(activity, GroupsSearchViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadGroups(instance(), instance(), instance(), instance()),
            instance()
        )).get(GroupsSearchViewModel::class.java)
    }
}
