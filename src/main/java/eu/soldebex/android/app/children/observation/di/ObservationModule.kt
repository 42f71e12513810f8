/*
 * Builds the observation feature's part of the Kodein container. One repository is built once with
 * its whole tree of remote-model mappers, bound under the tag "observationDataSource", and exposed
 * untagged as well. Use cases are built per lookup and mostly get that tagged source passed
 * explicitly. Screen bindings are factories keyed on a Fragment or a BaseActivity. The
 * Fragment-keyed ones build view model factories from those use cases and hand them to
 * ViewModelProvider, so the view model lives in that fragment's store. Tags such as
 * "programsDataSource", "uploadPhotoUseCase" and "checkInstituteSettingsEnabledUseCase" are not
 * bound in this module and have to resolve elsewhere in the same container.
 */
package eu.soldebex.android.app.children.observation.di

import android.app.Application

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.children.development.programs.LoadInstituteKeyWorkers
import com.soldebex.domain.children.development.programs.LoadNextSteps
import com.soldebex.domain.children.development.programs.LoadNextStepsChildren
import com.soldebex.domain.children.observation.AddObservationComment
import com.soldebex.domain.children.observation.AddPendingObservation
import com.soldebex.domain.children.observation.AddPublishedObservation
import com.soldebex.domain.children.observation.ChangeObservationStatus
import com.soldebex.domain.children.observation.DeleteObservation
import com.soldebex.domain.children.observation.DeleteObservationComment
import com.soldebex.domain.children.observation.FilterCanAddObservationChildren
import com.soldebex.domain.children.observation.GetChildLinksHistory
import com.soldebex.domain.children.observation.GetObservationComments
import com.soldebex.domain.children.observation.GetObservationDetails
import com.soldebex.domain.children.observation.LoadParentChildren
import com.soldebex.domain.children.observation.ObservationDataSource
import com.soldebex.domain.children.observation.SearchChildrens
import com.soldebex.domain.children.observation.SpeedUpChildScore
import com.soldebex.domain.children.observation.TakeObservationOwnership
import com.soldebex.domain.children.observation.UpdateObservationDetails
import com.soldebex.domain.children.observation.report.LoadCompareBaselineReportAverageScore
import com.soldebex.domain.children.observation.report.LoadCompareBaselineToReportTable
import com.soldebex.domain.children.observation.report.LoadCompareProgressReportAverageScore
import com.soldebex.domain.children.observation.report.LoadCompareProgressReportTable
import com.soldebex.domain.children.observation.report.LoadOverAllAgeBandReportTable
import com.soldebex.domain.children.observation.report.LoadPercentageDetailedReportTable
import com.soldebex.domain.children.observation.report.LoadReportLegend
import com.soldebex.domain.classes.LoadClasses
import com.soldebex.domain.entities.AddHDLHPublishedObservationRequest
import com.soldebex.domain.entities.AddPendingObservationRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.AddPublishedObservationRequest
import com.soldebex.domain.newsfeed.LoadInstitutionDraftCounts

import eu.soldebex.android.app.children.observation.add.AddEditObservationViewModel
import eu.soldebex.android.app.children.observation.add.AddEditObservationViewModelFactory
import eu.soldebex.android.app.children.observation.add.flow.AddObservationFlow
import eu.soldebex.android.app.children.observation.add.flow.AddObservationFlowController
import eu.soldebex.android.app.children.observation.bringSpeed.BringUpSpeedViewModel
import eu.soldebex.android.app.children.observation.bringSpeed.BringUpSpeedViewModelFactory
import eu.soldebex.android.app.children.observation.child.mappers.LocalChildMapper
import eu.soldebex.android.app.children.observation.child.search.ChildSearchViewModel
import eu.soldebex.android.app.children.observation.child.search.ChildSearchViewModelFactory
import eu.soldebex.android.app.children.observation.comments.ReviewCommentsViewModelFactory
import eu.soldebex.android.app.children.observation.comments.ReviewObservationCommentsViewMode
import eu.soldebex.android.app.children.observation.entities.AddObservationRequestModelView
import eu.soldebex.android.app.children.observation.manage.flow.ManageObservationsFlow
import eu.soldebex.android.app.children.observation.manage.flow.ManageObservationsFlowController
import eu.soldebex.android.app.children.observation.manage.grouplist.flow.ObservationChildrenListFlow
import eu.soldebex.android.app.children.observation.manage.grouplist.flow.ObservationChildrenListFlowController
import eu.soldebex.android.app.children.observation.manage.nextsteps.flow.NextStepFlowController
import eu.soldebex.android.app.children.observation.manage.nextsteps.mappers.NextStepViewMapper
import eu.soldebex.android.app.children.observation.manage.nextsteps.presentation.NextStepsViewModel
import eu.soldebex.android.app.children.observation.manage.reports.flow.ReportsTableFlow
import eu.soldebex.android.app.children.observation.manage.reports.flow.ReportsTableFlowController
import eu.soldebex.android.app.children.observation.manage.reports.presentation.DetailedReportingViewModel
import eu.soldebex.android.app.children.observation.manage.reports.presentation.ReportsTableViewModel
import eu.soldebex.android.app.children.observation.mappers.AddHDLHPublishedObservationMapper
import eu.soldebex.android.app.children.observation.mappers.AddPendingObservationMapper
import eu.soldebex.android.app.children.observation.mappers.AddPublishedObservationMapper
import eu.soldebex.android.app.children.observation.mappers.COELReportCategoryMapper
import eu.soldebex.android.app.children.observation.mappers.ClassChildMapper
import eu.soldebex.android.app.children.observation.mappers.CoelModelViewCategoryMapper
import eu.soldebex.android.app.children.observation.mappers.EYOReportCategoryMapper
import eu.soldebex.android.app.children.observation.mappers.EyoModelViewCategoryMapper
import eu.soldebex.android.app.children.observation.mappers.HDLHCoelModelViewCategoryMapper
import eu.soldebex.android.app.children.observation.mappers.MediaAttachmentMapper
import eu.soldebex.android.app.children.observation.mappers.ObservationAttachmentMapper
import eu.soldebex.android.app.children.observation.mappers.ObservationDetailsChildJournyMapper
import eu.soldebex.android.app.children.observation.review.ObservationReviewViewModel
import eu.soldebex.android.app.children.observation.review.ObservationReviewViewModelFactory
import eu.soldebex.android.app.children.observation.review.header.NormalObservationReviewViewModel
import eu.soldebex.android.app.children.observation.review.header.NormalObservationReviewViewModelFactory
import eu.soldebex.android.app.overview.di.classesDataSource
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment

import eu.soldebex.data.children.details.ClassChildRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.AgeBandRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELCategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELGroupRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELSubcategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.ChildJourneyRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOCategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOStrengthRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOSubcategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.InstituteDevelopmentSummeryMapper
import eu.soldebex.data.children.development.programs.mappers.ProgramLinkRemoteModelMapper
import eu.soldebex.data.children.observation.ObservationLocalDataSource
import eu.soldebex.data.children.observation.ObservationRemoteDataSource
import eu.soldebex.data.children.observation.ObservationRepository
import eu.soldebex.data.children.observation.mappers.ChildLinksHistoryMapper
import eu.soldebex.data.children.observation.mappers.ObservationAuthorRemoteModelMapper
import eu.soldebex.data.children.observation.mappers.ObservationCommentsMapper
import eu.soldebex.data.children.observation.mappers.ObservationCreatorRemoteModelMapper
import eu.soldebex.data.children.observation.mappers.ObservationDetailsMapper
import eu.soldebex.data.children.observation.mappers.ObservationFilterItemRemoteModelMapper
import eu.soldebex.data.children.observation.mappers.ObservationFilterRemoteModelMapper
import eu.soldebex.data.children.observation.mappers.ObservationPostedByRemoteModelMapper
import eu.soldebex.data.children.observation.mappers.ObservationRemoteModelMapper
import eu.soldebex.data.children.observation.mappers.ObservationStatusRemoteModelMapper
import eu.soldebex.data.children.observation.mappers.ObsevationCommentUserMapper
import eu.soldebex.data.children.observation.report.AgeRangeRemoteModelMapper
import eu.soldebex.data.children.observation.report.ChildReportModelMapper
import eu.soldebex.data.children.observation.report.ReportCategoryModelMapper
import eu.soldebex.data.children.observation.report.ReportSubCategoryModelMapper
import eu.soldebex.data.children.observation.report.SubcategoryAverageScoreModelMapper
import eu.soldebex.data.children.search.mappers.InstituteChildRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.ChildModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MediaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MetaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.PaginationMetaRemoteModelMapper
import eu.soldebex.data.status.mapper.StatusRemoteModelMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Observations: the data source behind every observation use case (tagged "observationDataSource",
 * and untagged for other features), the request mappers the upload workers resolve by tag, and the
 * screens' view models and flows.
 */
val observationModule = Kodein.Module(name = "observationModule") {

    // Singleton, so the repository and every mapper below are created once, on first lookup, and
    // shared by every use case that resolves this binding. The mappers are built bottom-up so that
    // shared ones are reused: strengthMapper feeds both linkMapper and ageBandMapper, linkMapper
    // feeds the age-band and COEL group mappers, and ageBandMapper serves both EYO subcategories
    // and report subcategories.
    bind<ObservationDataSource>(tag = "observationDataSource") with singleton {
        // These are resolved once into locals and handed to several mappers and to the remote
        // source, so the whole graph uses the same parser and formatter instances.
        val dateTimeParser = instance<eu.soldebex.core.domain.datetime.DateTimeParser>()
        val dateFormatter = instance<com.soldebex.domain.datetime.DateFormatter>()
        val strengthMapper = EYOStrengthRemoteModelMapper()
        val linkMapper = ProgramLinkRemoteModelMapper(strengthMapper)
        val ageBandMapper = AgeBandRemoteModelMapper(linkMapper, strengthMapper)
        // eyoCategoryMapper is passed to the observation, details and child-journey mappers.
        // coelCategoryMapper is passed to the details and child-journey mappers.
        val eyoCategoryMapper = EYOCategoryRemoteModelMapper(EYOSubcategoryRemoteModelMapper(ageBandMapper))
        val coelCategoryMapper = COELCategoryRemoteModelMapper(COELSubcategoryRemoteModelMapper(COELGroupRemoteModelMapper(linkMapper)))
        // classMapper is shared by the institute-child, child-model and class-child mappers.
        val classMapper = ClassRemoteModelMapper()
        val childrenMapper = InstituteChildRemoteModelMapper(classMapper)
        // creatorMapper, postedByMapper and mediaMapper each go into both the details mapper and
        // the child-journey mapper.
        val creatorMapper = ObservationCreatorRemoteModelMapper()
        val postedByMapper = ObservationPostedByRemoteModelMapper()
        val mediaMapper = MediaRemoteModelMapper()
        // ObservationRepository combines the remote source with a new ObservationLocalDataSource.
        // The two bare instance() calls inside the remote source's argument list are resolved from
        // that constructor's parameter types.
        ObservationRepository(
            ObservationRemoteDataSource(
                instance(),
                childrenMapper,
                ObservationRemoteModelMapper(
                    eyoCategoryMapper,
                    ObservationStatusRemoteModelMapper(dateTimeParser, dateFormatter),
                    creatorMapper,
                    ChildModelRemoteModelMapper(classMapper, dateTimeParser)
                ),
                ObservationFilterRemoteModelMapper(ObservationFilterItemRemoteModelMapper()),
                ObservationAuthorRemoteModelMapper(),
                ObservationDetailsMapper(creatorMapper, postedByMapper, childrenMapper, eyoCategoryMapper, coelCategoryMapper, mediaMapper, dateFormatter),
                ObservationCommentsMapper(ObsevationCommentUserMapper(), dateTimeParser),
                InstituteDevelopmentSummeryMapper(),
                ChildReportModelMapper(ReportCategoryModelMapper(ReportSubCategoryModelMapper(ageBandMapper)), AgeRangeRemoteModelMapper()),
                SubcategoryAverageScoreModelMapper(),
                ChildLinksHistoryMapper(dateFormatter),
                dateTimeParser,
                MetaRemoteModelMapper(PaginationMetaRemoteModelMapper()),
                instance(),
                ChildJourneyRemoteModelMapper(
                    eyoCategoryMapper, coelCategoryMapper, mediaMapper, creatorMapper, postedByMapper,
                    ClassChildRemoteModelMapper(StatusRemoteModelMapper(dateTimeParser), classMapper, dateTimeParser)
                )
            ),
            ObservationLocalDataSource()
        )
    }
    // Untagged alias: a lookup without a tag gets the same singleton as the tagged binding, not a
    // second repository or mapper tree.
    bind<ObservationDataSource>() with singleton { instance<ObservationDataSource>("observationDataSource") }

    // Provider, so each lookup builds a new mapper. The three request mappers share the source
    // type AddObservationRequestModelView and differ only in their target request type. Consumers
    // fetch them by tag: the add/edit factory takes all three, and the normal review factory takes
    // only the published one.
    bind<ModelMapper<AddObservationRequestModelView, AddPendingObservationRequest>>(tag = "pendingObservationMapper") with provider {
        AddPendingObservationMapper(EyoModelViewCategoryMapper(), CoelModelViewCategoryMapper(), ObservationAttachmentMapper(), instance())
    }
    bind<ModelMapper<AddObservationRequestModelView, AddPublishedObservationRequest>>(tag = "publishedObservationMapper") with provider {
        AddPublishedObservationMapper(EyoModelViewCategoryMapper(), CoelModelViewCategoryMapper(), ObservationAttachmentMapper(), instance())
    }
    // Same shape as the published mapper, except that the COEL part goes through
    // HDLHCoelModelViewCategoryMapper.
    bind<ModelMapper<AddObservationRequestModelView, AddHDLHPublishedObservationRequest>>(tag = "publishedHDLHObservationMapper") with provider {
        AddHDLHPublishedObservationMapper(EyoModelViewCategoryMapper(), HDLHCoelModelViewCategoryMapper(), ObservationAttachmentMapper(), instance())
    }
    // Bound as the generic SingleUseCase<AddPostResult> under a tag rather than by its class. The
    // add/edit and normal review view model factories both fetch it with
    // instance("updateObservation").
    bind<SingleUseCase<AddPostResult>>(tag = "updateObservation") with provider {
        UpdateObservationDetails(instance(), instance(), instance("observationDataSource"), instance(), instance())
    }

    // The data source is passed by tag here. Because the untagged binding is an alias, either form
    // reaches the same repository.
    bind<AddPendingObservation>() with provider {
        AddPendingObservation(instance(), instance(), instance("observationDataSource"), instance(), instance())
    }
    bind<AddPublishedObservation>() with provider {
        AddPublishedObservation(instance(), instance(), instance("observationDataSource"), instance(), instance())
    }
    // Fetched by class in the comments view model factory, like GetObservationComments, so each
    // comments screen gets new instances.
    bind<AddObservationComment>() with provider {
        AddObservationComment(instance(), instance(), instance("observationDataSource"), instance())
    }
    // Built fresh on each lookup. The child search view model factory gets these two through their
    // class bindings.
    bind<SearchChildrens>() with provider { SearchChildrens(instance(), instance(), instance("observationDataSource"), instance()) }
    bind<LoadParentChildren>() with provider { LoadParentChildren(instance(), instance(), instance("observationDataSource"), instance()) }
    // Construction is handed to provider functions that receive this binding's context, from which
    // they resolve their own dependencies.
    bind<FilterCanAddObservationChildren>() with provider { FilterCanAddObservationChildrenProvider(this) }
    bind<GetObservationComments>() with provider { GetObservationCommentsProvider(this) }
    bind<GetChildLinksHistory>() with provider { GetChildLinksHistoryProvider(this) }
    bind<SpeedUpChildScore>() with provider { SpeedUpChildScoreProvider(this) }

    // Factory keyed on Fragment. Each call builds a new view model factory, and
    // GetObservationDetails and LoadInstitutionDraftCounts are constructed inline rather than
    // bound. ViewModelProvider still returns any view model already stored for that fragment,
    // which keeps the dependencies it was first built with. Kodein matches the argument type
    // exactly, so BaseFragment callers go through the forwarding binding below.
    bind<AddEditObservationViewModel>() with factory { fragment: Fragment ->
        val factory = AddEditObservationViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase"),
            instance(), instance(),
            instance<AddPendingObservation>(),
            instance<AddPublishedObservation>(),
            GetObservationDetails(instance(), instance(), instance("observationDataSource"), instance()),
            instance("updateObservation"),
            instance("pendingObservationMapper"), instance("publishedObservationMapper"), instance("publishedHDLHObservationMapper"),
            MediaAttachmentMapper(),
            instance(), instance(), instance(), instance(),
            LoadInstitutionDraftCounts(instance(), instance(), instance(), instance()),
            instance(),
            instance("checkInstituteSettingsEnabledUseCase")
        )
        // Stores the view model in the fragment's ViewModelStore. It survives configuration
        // changes and is cleared when the fragment is finally destroyed.
        ViewModelProvider(fragment, factory).get(AddEditObservationViewModel::class.java)
    }
    // The news feed's post screen asks for the same view model by its BaseFragment.
    bind<AddEditObservationViewModel>() with factory { fragment: BaseFragment ->
        instance<Fragment, AddEditObservationViewModel>(arg = fragment)
    }
    // A new controller on every call, holding a reference to the activity it was given.
    bind<AddObservationFlow>() with factory { activity: BaseActivity -> AddObservationFlowController(activity) }

    // Keyed on BaseActivity, not Fragment. Search, parent-children loading and the can-add filter
    // come from their provider bindings, so each call gets fresh use case instances.
    // factory.create bypasses ViewModelProvider, so the result is held by no ViewModelStore and
    // the caller owns it.
    bind<ChildSearchViewModel>() with factory { activity: BaseActivity ->
        val factory = ChildSearchViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            instance<SearchChildrens>(),
            instance<LoadParentChildren>(),
            LocalChildMapper(),
            instance<FilterCanAddObservationChildren>()
        )
        // One view model per search view, so two pickers on a screen keep their own filters.
        factory.create(ChildSearchViewModel::class.java)
    }

    // Review screen. The details, status-change, ownership and delete use cases are built inline
    // on every call, each against the tagged observation source.
    // ObservationDetailsChildJournyMapper wraps a new ClassChildMapper.
    bind<ObservationReviewViewModel>() with factory { fragment: Fragment ->
        val factory = ObservationReviewViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            GetObservationDetails(instance(), instance(), instance("observationDataSource"), instance()),
            ChangeObservationStatus(instance(), instance(), instance("observationDataSource"), instance(), instance()),
            TakeObservationOwnership(instance(), instance(), instance("observationDataSource"), instance(), instance()),
            DeleteObservation(instance(), instance(), instance("observationDataSource"), instance(), instance()),
            ObservationDetailsChildJournyMapper(ClassChildMapper(), instance()),
            instance()
        )
        // As with the add/edit view model, a repeat call for the same fragment returns the stored
        // instance.
        ViewModelProvider(fragment, factory).get(ObservationReviewViewModel::class.java)
    }

    // Takes the same upload use cases and "updateObservation" as the add/edit view model, but is
    // given only the published request mapper, not the pending or HDLH one.
    bind<NormalObservationReviewViewModel>() with factory { fragment: Fragment ->
        val factory = NormalObservationReviewViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase"),
            instance(), instance(),
            instance("updateObservation"),
            instance("publishedObservationMapper"),
            MediaAttachmentMapper(),
            instance(), instance(), instance()
        )
        ViewModelProvider(fragment, factory).get(NormalObservationReviewViewModel::class.java)
    }

    // GetObservationComments and AddObservationComment come from their provider bindings.
    // DeleteObservationComment is built inline against the tagged observation source.
    bind<ReviewObservationCommentsViewMode>() with factory { fragment: Fragment ->
        val factory = ReviewCommentsViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            instance<GetObservationComments>(),
            instance<AddObservationComment>(),
            DeleteObservationComment(instance(), instance(), instance("observationDataSource"), instance())
        )
        ViewModelProvider(fragment, factory).get(ReviewObservationCommentsViewMode::class.java)
    }

    // Both speed-up use cases come from the provider-function bindings, so each screen instance
    // starts with new ones.
    bind<BringUpSpeedViewModel>() with factory { fragment: Fragment ->
        val factory = BringUpSpeedViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            instance<GetChildLinksHistory>(),
            instance<SpeedUpChildScore>(),
            instance()
        )
        ViewModelProvider(fragment, factory).get(BringUpSpeedViewModel::class.java)
    }

    // Key workers are loaded from the "programsDataSource" binding, not from the observation
    // source.
    bind<DetailedReportingViewModel>() with factory { fragment: Fragment ->
        val factory = DetailedReportingViewModel.DetailedReportingViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            LoadInstituteKeyWorkers(instance(), instance(), instance(), instance("programsDataSource")),
            instance(),
            instance()
        )
        ViewModelProvider(fragment, factory).get(DetailedReportingViewModel::class.java)
    }

    // A single EYOReportCategoryMapper instance is shared by the four table loaders and by the
    // view model factory. Only the percentage table also receives a COELReportCategoryMapper.
    bind<ReportsTableViewModel>() with factory { fragment: Fragment ->
        val eyoReportMapper = EYOReportCategoryMapper()
        val factory = ReportsTableViewModel.Factory(
            instance<Application>(), instance(), instance(), instance(),
            LoadPercentageDetailedReportTable(instance(), instance(), instance(), instance("observationDataSource"),
                instance("programsDataSource"), eyoReportMapper, COELReportCategoryMapper()),
            LoadOverAllAgeBandReportTable(instance(), instance(), instance(), instance("observationDataSource"),
                instance("programsDataSource"), eyoReportMapper),
            LoadCompareBaselineToReportTable(instance(), instance(), instance(), instance("observationDataSource"),
                instance("programsDataSource"), eyoReportMapper),
            LoadCompareProgressReportTable(instance(), instance(), instance(), instance("observationDataSource"),
                instance("programsDataSource"), eyoReportMapper),
            LoadReportLegend(instance(), instance(), instance()),
            LoadCompareBaselineReportAverageScore(instance(), instance(), instance(), instance("observationDataSource")),
            LoadCompareProgressReportAverageScore(instance(), instance(), instance(), instance("observationDataSource")),
            eyoReportMapper,
            instance()
        )
        ViewModelProvider(fragment, factory).get(ReportsTableViewModel::class.java)
    }

    // Next steps draw on several sources. Steps, key workers and step children come from
    // "programsDataSource", and classes come from the source returned by classesDataSource() in
    // the overview DI package.
    bind<NextStepsViewModel>() with factory { fragment: Fragment ->
        val factory = NextStepsViewModel.Factory(
            instance<Application>(), instance(), instance(), instance(),
            LoadNextSteps(instance(), instance(), instance("programsDataSource"), instance()),
            LoadInstituteKeyWorkers(instance(), instance(), instance(), instance("programsDataSource")),
            LoadClasses(instance(), instance(), classesDataSource(), instance()),
            instance(),
            NextStepViewMapper(instance()),
            LoadNextStepsChildren(instance(), instance(), instance("programsDataSource"))
        )
        ViewModelProvider(fragment, factory).get(NextStepsViewModel::class.java)
    }

    // Flow controllers are new on each call and keep the activity passed in.
    bind<ManageObservationsFlow>() with factory { activity: BaseActivity -> ManageObservationsFlowController(activity) }
    bind<ReportsTableFlow>() with factory { activity: BaseActivity -> ReportsTableFlowController(activity) }
    bind<ObservationChildrenListFlow>() with factory { activity: BaseActivity -> ObservationChildrenListFlowController(activity) }
    // Bound by its own class because NextStepFlowController implements no flow interface.
    bind<NextStepFlowController>() with factory { activity: BaseActivity -> NextStepFlowController(activity) }
}
