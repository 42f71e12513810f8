/*
 * Registers the Kodein bindings for the class screens. View models are factory bindings keyed by a
 * Fragment, dialog or activity, so each lookup passes its owner in. Use cases are provider
 * bindings with string tags, so each retrieval builds a new instance, and the tag tells apart
 * bindings of identical type. Mappers are untagged and are found by their exact generic type,
 * including in and out projections. classesDataSource() is called inside each provider body, once
 * per construction.
 */
package eu.soldebex.android.app.classes.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.AssignToClasses
import com.soldebex.domain.classes.CreateClass
import com.soldebex.domain.classes.CreateClassParams
import com.soldebex.domain.classes.LoadClassCollaborators
import com.soldebex.domain.classes.LoadClassCollaboratorsParams
import com.soldebex.domain.classes.LoadClassDetails
import com.soldebex.domain.classes.LoadClassSettings
import com.soldebex.domain.classes.LoadClassStatusDetails
import com.soldebex.domain.classes.LoadClasses
import com.soldebex.domain.classes.LoadGroupCollaborators
import com.soldebex.domain.classes.comments.entities.ChildrenStatusCommentModel
import com.soldebex.domain.classes.comments.entities.StaffStatusCommentModel
import com.soldebex.domain.classes.comments.params.LoadChildrenStatusCommentsParams
import com.soldebex.domain.classes.comments.params.LoadClassCommentsTabsParams
import com.soldebex.domain.classes.comments.params.LoadStaffStatusCommentsParams
import com.soldebex.domain.classes.comments.usecases.LoadChildrenStatusCommentsUseCase
import com.soldebex.domain.classes.comments.usecases.LoadClassCommentsTabsUseCase
import com.soldebex.domain.classes.comments.usecases.LoadStaffStatusCommentsUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassCommentsTab
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassDetails
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.StatusReport
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.status.CheckVacationsOverLapping
import com.soldebex.domain.status.LoadStatusOptions
import eu.soldebex.android.app.classes.create.CreateClassViewModel
import eu.soldebex.android.app.classes.details.comments.children.presentation.ClassCommentsChildrenViewModel
import eu.soldebex.android.app.classes.details.comments.common.ChildrenStatusCommentViewMapper
import eu.soldebex.android.app.classes.details.comments.common.StaffStatusCommentViewMapper
import eu.soldebex.android.app.classes.details.comments.common.UserStatusCommentModel
import eu.soldebex.android.app.classes.details.comments.presentation.ClassCommentsViewModel
import eu.soldebex.android.app.classes.details.comments.staff.presentation.ClassCommentsStaffViewModel
import eu.soldebex.android.app.classes.details.entities.ChildGridView
import eu.soldebex.android.app.classes.details.entities.StaffGridItemView
import eu.soldebex.android.app.classes.details.flow.ClassOverviewFlow
import eu.soldebex.android.app.classes.details.flow.ClassOverviewFlowController
import eu.soldebex.android.app.classes.details.presentation.ClassCollaboratorsViewModel
import eu.soldebex.android.app.classes.details.presentation.ClassOverviewViewModel
import eu.soldebex.android.app.classes.details.status.flow.ClassStatusReportFlow
import eu.soldebex.android.app.classes.details.status.flow.ClassStatusReportFlowController
import eu.soldebex.android.app.classes.details.status.presentation.ClassStatusReportViewModel
import eu.soldebex.android.app.classes.switchclasses.presentation.SwitchClassesViewModel
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.entities.OverviewDetails
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.mappers.ClassChildRecipientModelMapper
import eu.soldebex.android.app.entities.mappers.StaffRecipientModelMapper
import eu.soldebex.android.app.overview.di.classesDataSource
import eu.soldebex.android.app.overview.model.OverviewClassDetailsMapper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * A room: its overview (children, staff, statuses, selection), the status report sheet, moving people
 * to another room, its collaborators and creating a room. The view models are built by the binding
 * objects of this folder from the tagged use cases bound here.
 */
val classesModule = Kodein.Module(name = "classesModule") {
    // Each call with a Fragment runs ClassOverviewViewModelBinding with the binding context as
    // this, so that helper can resolve further instances from this container.
    bind<ClassOverviewViewModel>() with factory { fragment: Fragment -> ClassOverviewViewModelBinding(this, fragment) }
    bind<ClassStatusReportViewModel>() with factory { fragment: Fragment -> ClassStatusReportViewModelProvider(this, fragment) }
    bind<ClassCollaboratorsViewModel>() with factory { fragment: Fragment -> ClassCollaboratorsViewModelProvider(this, fragment) }
    bind<CreateClassViewModel>() with factory { fragment: Fragment -> CreateClassViewModelProvider(this, fragment) }
    bind<ClassCommentsViewModel>() with factory { fragment: Fragment -> ClassCommentsViewModelCreator(this, fragment) }
    bind<ClassCommentsChildrenViewModel>() with factory { fragment: Fragment -> ClassCommentsChildrenViewModelCreator(this, fragment) }
    bind<ClassCommentsStaffViewModel>() with factory { fragment: Fragment -> ClassCommentsStaffViewModelCreator(this, fragment) }
    // Lookups must give the same tag string and the same full generic type; either one differing
    // finds no binding.
    bind<BaseSingleUseCase<List<ClassCommentsTab>, LoadClassCommentsTabsParams>>("loadClassCommentsTabsUseCase") with provider {
        LoadClassCommentsTabsUseCase(instance(), instance())
    }
    bind<BaseSingleUseCase<PagedList<ChildrenStatusCommentModel>, LoadChildrenStatusCommentsParams>>("loadChildrenStatusCommentsUseCase") with provider {
        // The third argument is built directly by classesDataSource(); the other three are
        // resolved by the parameter types LoadChildrenStatusCommentsUseCase declares.
        LoadChildrenStatusCommentsUseCase(instance(), instance(), classesDataSource(), instance())
    }
    bind<BaseSingleUseCase<PagedList<StaffStatusCommentModel>, LoadStaffStatusCommentsParams>>("loadStaffStatusCommentsUseCase") with provider {
        LoadStaffStatusCommentsUseCase(instance(), instance(), classesDataSource(), instance())
    }
    // Bound under the projected type, so a lookup must spell the same in and out projections to
    // match.
    bind<UniModelMapper<in ChildrenStatusCommentModel, out UserStatusCommentModel>>() with provider { ChildrenStatusCommentViewMapper() }
    bind<UniModelMapper<in StaffStatusCommentModel, out UserStatusCommentModel>>() with provider { StaffStatusCommentViewMapper() }
    // Flow controllers are built per call from the BaseActivity passed in, so each activity gets
    // its own controller.
    bind<ClassOverviewFlow>() with factory { activity: BaseActivity -> ClassOverviewFlowController(activity) }
    bind<ClassStatusReportFlow>() with factory { activity: BaseActivity -> ClassStatusReportFlowController(activity) }
    // ViewModelProvider keeps the view model in the dialog's store, so repeated lookups for one
    // dialog return the same instance and the factory arguments matter only on first creation.
    // Arguments are positional and follow the Factory's order: four shared services, then
    // LoadClasses, the class view mapper, AssignToClasses and the status publisher.
    bind<SwitchClassesViewModel>() with factory { dialog: BaseDialogFragment ->
        ViewModelProvider(dialog, SwitchClassesViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadClasses(instance(), instance(), classesDataSource(), instance()),
            instance(),
            AssignToClasses(instance(), instance(), classesDataSource()),
            instance()
        )).get(SwitchClassesViewModel::class.java)
    }

    // This and loadClassStatusDetailsUseCase share the type SingleUseCase<ClassDetails>; only the
    // tag selects which loader is returned.
    bind<SingleUseCase<ClassDetails>>("loadClassDetailsUseCase") with provider { LoadClassDetails(instance(), instance(), classesDataSource()) }
    bind<SingleUseCase<ClassModel>>("loadClassSettingsUseCase") with provider { LoadClassSettings(instance(), instance(), classesDataSource()) }
    bind<SingleUseCase<ClassDetails>>("loadClassStatusDetailsUseCase") with provider {
        LoadClassStatusDetails(instance(), instance(), classesDataSource())
    }
    // LoadStatusOptions takes no data source, unlike the class loaders around it.
    bind<SingleUseCase<List<StatusReport>>>("loadStatusOptionsUseCase") with provider { LoadStatusOptions(instance(), instance()) }
    // Its four dependencies are all resolved by type; none is built here.
    bind<SingleUseCase<VacationsOverlappingModel>>("checkVacationsOverLappingUseCase") with provider {
        CheckVacationsOverLapping(instance(), instance(), instance(), instance())
    }
    // CreateClass takes the data source as its fourth argument, after three resolved instances.
    bind<BaseSingleUseCase<BaseResult, CreateClassParams>>("createClassUseCase") with provider {
        CreateClass(instance(), instance(), instance(), classesDataSource())
    }
    // Same type as the LoadGroupCollaborators binding below; the tags, which start with a capital
    // letter unlike the other tags here, must be matched exactly.
    bind<BaseSingleUseCase<List<UserModel>, LoadClassCollaboratorsParams>>("LoadClassCollaborators") with provider {
        LoadClassCollaborators(instance(), instance(), classesDataSource(), instance())
    }
    bind<BaseSingleUseCase<List<UserModel>, LoadClassCollaboratorsParams>>("LoadGroupCollaborators") with provider {
        LoadGroupCollaborators(instance(), instance(), classesDataSource(), instance())
    }

    // Untagged: there is one binding per pair of type arguments, so the ClassChild and ClassStaff
    // mappers to RecipientView do not clash.
    bind<ModelMapper<ClassChild, RecipientView>>() with provider { ClassChildRecipientModelMapper() }
    bind<ModelMapper<ClassStaff, RecipientView>>() with provider { StaffRecipientModelMapper() }
    bind<ModelMapper<ClassDetails, OverviewDetails>>() with provider { OverviewClassDetailsMapper() }
    // The anonymous object implements the unprojected mapper type and is registered under the
    // projected one; each mapFrom wraps the child in a new ChildGridView.
    bind<UniModelMapper<in ClassChild, out ChildGridView>>() with provider {
        object : UniModelMapper<ClassChild, ChildGridView> {
            override fun mapFrom(from: ClassChild) = ChildGridView(from)
        }
    }
    // Same pattern as the child mapper above: each ClassStaff is wrapped in a new
    // StaffGridItemView.
    bind<UniModelMapper<in ClassStaff, out StaffGridItemView>>() with provider {
        object : UniModelMapper<ClassStaff, StaffGridItemView> {
            override fun mapFrom(from: ClassStaff) = StaffGridItemView(from)
        }
    }
}
