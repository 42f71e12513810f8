/*
 * Registers the child-development dependencies in a Kodein module. Most screen bindings are
 * factories keyed by a Fragment or BaseActivity. Each call builds its use cases and a ViewModel
 * factory, then asks ViewModelProvider for that fragment's ViewModel. Flow controllers are new per
 * activity request, and bindings under provider are new per retrieval. The settings data source
 * and the status manager are shared. Tagged instances such as "programsDataSource" must be bound
 * by the imported module or by other modules in the same container, or the lookup fails.
 */
package eu.soldebex.android.app.children.development.di

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.children.details.LoadChildDetails
import com.soldebex.domain.children.development.ChildDevelopmentStatusStateManager
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.children.development.programs.IEYOLinksStateObserver
import com.soldebex.domain.children.development.programs.IEYOLinksStatePublisher
import com.soldebex.domain.children.development.programs.LoadChildOverAllAgeBand
import com.soldebex.domain.children.development.programs.LoadChildSYFESSummery
import com.soldebex.domain.children.development.programs.LoadProgressDetails
import com.soldebex.domain.children.development.programs.PostPendingAssessment
import com.soldebex.domain.children.development.programs.PostPendingTwoYearAssessment
import com.soldebex.domain.children.development.programs.PostPublishedAssessment
import com.soldebex.domain.children.development.programs.PostPublishedTwoYearAssessment
import com.soldebex.domain.children.development.programs.UpdateAssessment
import com.soldebex.domain.children.development.programs.UpdateTwoYearAssessment
import com.soldebex.domain.children.development.settings.ChangeChildDevelopmentSettings
import com.soldebex.domain.children.development.settings.ChildDevelopmentSettingsDataSource
import com.soldebex.domain.children.development.settings.LoadChildDevelopmentSettings
import com.soldebex.domain.children.observation.LoadAuthors
import com.soldebex.domain.children.development.programs.DeleteObservation
import com.soldebex.domain.children.observation.manage.LoadInsituteDevelopmentSummery
import com.soldebex.domain.children.observation.manage.LoadManageFilters
import com.soldebex.domain.children.observation.manage.LoadManageObservations
import eu.soldebex.android.app.children.observation.manage.presentation.ManageObservationsViewModel
import com.soldebex.domain.children.observation.UnhideObservation
import com.soldebex.domain.children.search.SearchChildren
import com.soldebex.domain.classes.LoadInstitutionClass
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.newsfeed.LoadInstitutionDraftCounts
import com.soldebex.domain.user.CallRefreshUser
import eu.soldebex.android.app.children.development.assessment.flow.AssessmentFlow
import eu.soldebex.android.app.children.development.assessment.flow.AssessmentFlowController
import eu.soldebex.android.app.children.development.assessment.presentation.AddEditAssessmentViewModel
import eu.soldebex.android.app.children.development.assessment.presentation.AddEditAssessmentViewModelFactory
import eu.soldebex.android.app.children.development.assessment.presentation.AddEditTwoYearAssessmentViewModel
import eu.soldebex.android.app.children.development.assessment.presentation.AddEditTwoYearAssessmentViewModelFactory
import eu.soldebex.android.app.children.development.childjourney.AgeBandViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.COELCategoryViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.COELGroupsViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.COELSubCategoryViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.ChildJourneyDataModelViewMapper
import eu.soldebex.android.app.children.development.childjourney.ChildJourneyViewMapper
import eu.soldebex.android.app.children.development.childjourney.EYOCategoryViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.EYOStrengthViewMapper
import eu.soldebex.android.app.children.development.childjourney.EYOSubCategoryViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.ProgramLinksViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.android.app.children.development.childjourney.presentation.ChildJourneyViewModel
import eu.soldebex.android.app.children.development.eyfssummery.presentaion.ChildEYFESSummeryViewModel
import eu.soldebex.android.app.children.development.eyfssummery.presentaion.ChildEYFESSummeryViewModelFactory
import eu.soldebex.android.app.children.development.filter.presentation.ChildDevelopmentFilterViewModel
import eu.soldebex.android.app.overview.di.classesDataSource
import eu.soldebex.android.app.children.development.filter.presentation.ChildDevelopmentFilterViewModelFactory
import eu.soldebex.android.app.children.development.flow.ChildDevelopmentFlowController
import eu.soldebex.android.app.children.development.flow.IChildDevelopmentFlow
import eu.soldebex.android.app.children.development.overallReport.presentation.OverAllAgeBandReportViewModel
import eu.soldebex.android.app.children.development.overallReport.presentation.OverAllAgeBandReportViewModelFactory
import eu.soldebex.android.app.children.development.programs.add.flow.AddCOELLinksFlow
import eu.soldebex.android.app.children.development.programs.add.flow.AddEYOLinksFlow
import eu.soldebex.android.app.children.development.programs.add.flow.AddEYOLinksFlowController
import eu.soldebex.android.app.children.development.programs.add.presentation.AddCOELinksViewModel
import eu.soldebex.android.app.children.development.programs.add.presentation.AddEYOLinksViewModel
import eu.soldebex.android.app.children.development.programs.add.presentation.ProgramExamplesViewModel
import eu.soldebex.android.app.children.development.programs.add.presentation.SelectCOELLinksViewModel
import eu.soldebex.android.app.children.development.programs.add.presentation.SelectEYOLinksViewModel
import eu.soldebex.android.app.children.development.programs.add.presentation.elect.SelectElectLinksViewModel
import eu.soldebex.android.app.children.development.programs.add.presentation.elect.SelectElectLinksViewModelfactory
import eu.soldebex.android.app.children.development.programs.di.AddCOELLinksFlowControllerProvider
import eu.soldebex.android.app.children.development.programs.di.AddCOELinksViewModelProvider
import eu.soldebex.android.app.children.development.programs.di.EYOLinksStateObserverProvider
import eu.soldebex.android.app.children.development.programs.di.EYOLinksStatePublisherProvider
import eu.soldebex.android.app.children.development.programs.di.SelectCOELLinksViewModelProvider
import eu.soldebex.android.app.children.development.programs.di.programsDomainModule
import eu.soldebex.android.app.children.development.progressDetails.flow.ProgressDetailsFlow
import eu.soldebex.android.app.children.development.progressDetails.flow.ProgressDetailsFlowController
import eu.soldebex.android.app.children.development.progressDetails.presentation.ProgressDetailsViewModel
import eu.soldebex.android.app.children.development.progressDetails.presentation.ProgressDetailsViewModelFactory
import eu.soldebex.android.app.children.development.settings.persentation.ChildDevelopmentSettingsViewModel
import eu.soldebex.android.app.children.development.settings.persentation.ChildDevelopmentSettingsViewModelFactory
import eu.soldebex.android.app.children.model.mapper.MediaViewModelMapper
import eu.soldebex.android.app.children.observation.mappers.MediaAttachmentMapper
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.entities.ClassChildView
import eu.soldebex.data.children.development.settings.ChildDevelopmentSettingsRemoteDataSource
import eu.soldebex.data.children.development.settings.mappers.ChildDevelopmentSettingRemoteMapper
import eu.soldebex.data.children.development.settings.mappers.ChildDevelopmentSettingRequestMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Child development: a child's journey, summary and progress, assessments (two-year checks too),
 * the program links picked for observations and assessments, and the development filters and
 * settings. The programs' use cases come from programsDomainModule.
 */
val childDevelopmentModule = Kodein.Module(name = "childDevelopmentModule") {
    import(programsDomainModule)

    // One object backs both the publisher and the observable interfaces, so publishers and
    // observers share a single state holder.
    bind<IChildDevelopmentStatusPublisher>() with instance(ChildDevelopmentStatusStateManager)
    // An instance binding hands out that object as it is; the container never creates or replaces
    // it.
    bind<IChildDevelopmentStatusObservable>() with instance(ChildDevelopmentStatusStateManager)
    // The given providers run on every retrieval. Whether they hand out one shared links state or
    // a new one is decided inside them.
    bind<IEYOLinksStatePublisher>() with provider(EYOLinksStatePublisherProvider)
    bind<IEYOLinksStateObserver>() with provider(EYOLinksStateObserverProvider)

    // singleton builds the remote data source once per container, on first request, and reuses it
    // afterwards.
    bind<ChildDevelopmentSettingsDataSource>() with singleton {
        // Its remote and request mappers are created here and live as long as that one data
        // source.
        ChildDevelopmentSettingsRemoteDataSource(instance(), ChildDevelopmentSettingRemoteMapper(), ChildDevelopmentSettingRequestMapper())
    }

    // Assessment use cases, also used by the background upload of assessments.
    bind<SingleUseCase<AddPostResult>>(tag = "updateAssessment") with provider {
        // A new use case is built on each request. The tag "updateAssessment" is how the
        // assessment ViewModel below picks this binding among others of type
        // SingleUseCase<AddPostResult>.
        UpdateAssessment(instance(), instance(), instance("programsDataSource"), instance())
    }
    bind<SingleUseCase<String>>(tag = "updateTwoYearAssessment") with provider {
        // The two-year variant returns a String result. The two-year ViewModel takes it under
        // "updateTwoYearAssessment".
        UpdateTwoYearAssessment(instance(), instance(), instance("programsDataSource"), instance())
    }

    // View mappers of journey items and the program links in them.
    bind<ModelMapper<EYOCategory, ObservationCategoryModelView>>() with provider {
        // One links mapper feeds the age-band mapper, which also gets the strength mapper. The
        // chain then runs age band, subcategory, category.
        val linksMapper = ProgramLinksViewModelMapper()
        EYOCategoryViewModelMapper(EYOSubCategoryViewModelMapper(AgeBandViewModelMapper(linksMapper, EYOStrengthViewMapper())))
    }
    bind<ModelMapper<COELCategory, ObservationCategoryModelView>>() with provider {
        // The COEL chain nests links into groups, groups into subcategories and subcategories into
        // categories, with every mapper created fresh per retrieval.
        COELCategoryViewModelMapper(COELSubCategoryViewModelMapper(COELGroupsViewModelMapper(ProgramLinksViewModelMapper())))
    }
    // Each retrieval builds a new journey mapper with its own child and media mappers.
    bind<ChildJourneyViewMapper>() with provider {
        // A child copies only id, full name and avatar in both directions.
        val classChildMapper = object : ModelMapper<ClassChild, ClassChildView> {
            override fun mapFrom(from: ClassChild) = ClassChildView(id = from.id, fullName = from.fullName, avatar = from.avatar)
            override fun mapTo(to: ClassChildView) = ClassChild(id = to.id, fullName = to.fullName, avatar = to.avatar)
        }
        // The COEL category mapper is built inline here rather than taken from the binding above.
        // The two bare instance() arguments are resolved by the types of the constructor
        // parameters they fill.
        ChildJourneyViewMapper(
            instance(),
            COELCategoryViewModelMapper(COELSubCategoryViewModelMapper(COELGroupsViewModelMapper(ProgramLinksViewModelMapper()))),
            classChildMapper,
            MediaViewModelMapper(),
            instance()
        )
    }

    // Screens
    bind<ChildJourneyViewModel>() with factory { fragment: BaseFragment ->
        val journeyMapper = instance<ChildJourneyViewMapper>()
        // The page mapper wraps the same journey mapper that is also passed on its own, so whole
        // pages and single items map the same way.
        val factory = ChildJourneyViewModel.ChildJourneyViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            instance("loadChildJourney"),
            ChildJourneyDataModelViewMapper(journeyMapper),
            instance(),
            instance("checkInstituteSettingsEnabledUseCase"),
            instance(),
            instance("DeleteObservation"),
            journeyMapper,
            UnhideObservation(instance(), instance(), instance("observationDataSource"), instance())
        )
        // The factory is used only when the fragment's ViewModel store has no ViewModel of this
        // class yet. Otherwise the stored one is returned, and the dependencies built above go
        // unused.
        ViewModelProvider(fragment, factory).get(ChildJourneyViewModel::class.java)
    }
    // Each request with an activity builds a new controller around it; nothing is cached.
    bind<IChildDevelopmentFlow>() with factory { activity: BaseActivity -> ChildDevelopmentFlowController(activity) }

    // The summary use case is built here on the programs data source rather than taken from the
    // container.
    bind<ChildEYFESSummeryViewModel>() with factory { fragment: Fragment ->
        val factory = ChildEYFESSummeryViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            LoadChildSYFESSummery(instance(), instance(), instance(), instance("programsDataSource")),
            instance()
        )
        ViewModelProvider(fragment, factory).get(ChildEYFESSummeryViewModel::class.java)
    }

    bind<ProgressDetailsViewModel>() with factory { fragment: Fragment ->
        val eyoCoelMapper = object : UniModelMapper<EYOCategory, COELCategory> {
            override fun mapFrom(from: EYOCategory) =
                COELCategory(id = from.id, name = from.name, abbreviation = from.abbreviation, color = from.color)
        }
        // The progress ViewModel loads COEL programs under "loadCOELProgramsUseCase" and receives
        // the EYO-to-COEL mapper above.
        val factory = ProgressDetailsViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            LoadProgressDetails(instance(), instance(), instance("programsDataSource"), instance()),
            instance(),
            instance(),
            instance("loadCOELProgramsUseCase"),
            eyoCoelMapper
        )
        ViewModelProvider(fragment, factory).get(ProgressDetailsViewModel::class.java)
    }
    // Same per-activity pattern as the other flow controllers.
    bind<ProgressDetailsFlow>() with factory { activity: BaseActivity -> ProgressDetailsFlowController(activity) }

    // Photo, video and document uploads each come in by their own tag. The published, pending and
    // update paths each get a separate use case, the update one from the tagged binding above.
    bind<AddEditAssessmentViewModel>() with factory { fragment: Fragment ->
        val factory = AddEditAssessmentViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            LoadChildDetails(instance(), instance(), instance("childrenDataSource"), instance()),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase"),
            instance("loadEYOProgramUseCase"),
            PostPublishedAssessment(instance(), instance(), instance("programsDataSource"), instance()),
            PostPendingAssessment(instance(), instance(), instance("programsDataSource")),
            instance("updateAssessment"),
            instance(),
            instance(),
            instance(),
            instance(),
            MediaAttachmentMapper(),
            LoadInstitutionDraftCounts(instance(), instance(), instance(), instance()),
            instance()
        )
        // Each bare instance() is resolved by the type of the factory parameter it fills, so
        // reordering the arguments changes which binding is looked up.
        ViewModelProvider(fragment, factory).get(AddEditAssessmentViewModel::class.java)
    }
    // Mirrors the assessment binding with the two-year use cases. It adds
    // "loadCOELProgramsUseCase" for the COEL areas the two-year screen shows.
    bind<AddEditTwoYearAssessmentViewModel>() with factory { fragment: Fragment ->
        val factory = AddEditTwoYearAssessmentViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            LoadChildDetails(instance(), instance(), instance("childrenDataSource"), instance()),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase"),
            instance("loadEYOProgramUseCase"),
            PostPublishedTwoYearAssessment(instance(), instance(), instance("programsDataSource"), instance()),
            PostPendingTwoYearAssessment(instance(), instance(), instance("programsDataSource"), instance()),
            instance(),
            instance("updateTwoYearAssessment"),
            instance(),
            MediaAttachmentMapper(),
            instance("loadCOELProgramsUseCase"),
            LoadInstitutionDraftCounts(instance(), instance(), instance(), instance()),
            instance()
        )
        ViewModelProvider(fragment, factory).get(AddEditTwoYearAssessmentViewModel::class.java)
    }
    // Assessment navigation goes through a controller built around the requesting activity.
    bind<AssessmentFlow>() with factory { activity: BaseActivity -> AssessmentFlowController(activity) }

    // The EYO links ViewModel loads the program under "loadEYOProgramUseCase", the same tag both
    // assessment bindings use.
    bind<AddEYOLinksViewModel>() with factory { fragment: Fragment ->
        val factory = AddEYOLinksViewModel.Factory(
            instance<Application>(), instance(), instance(), instance(),
            instance("loadEYOProgramUseCase"), instance(), instance()
        )
        ViewModelProvider(fragment, factory).get(AddEYOLinksViewModel::class.java)
    }
    // EYO link selection loads link history under "loadEYOLinksHistoryUseCase".
    bind<SelectEYOLinksViewModel>() with factory { fragment: Fragment ->
        val factory = SelectEYOLinksViewModel.Factory(
            instance<Application>(), instance(), instance(), instance(),
            instance("loadEYOLinksHistoryUseCase"), instance()
        )
        ViewModelProvider(fragment, factory).get(SelectEYOLinksViewModel::class.java)
    }
    // Elect link selection shares that history use case and gets its own new links view mapper.
    bind<SelectElectLinksViewModel>() with factory { fragment: Fragment ->
        val factory = SelectElectLinksViewModelfactory(
            instance<Application>(), instance(), instance(), instance(),
            instance("loadEYOLinksHistoryUseCase"), instance(), ProgramLinksViewModelMapper()
        )
        ViewModelProvider(fragment, factory).get(SelectElectLinksViewModel::class.java)
    }
    bind<AddEYOLinksFlow>() with factory { activity: BaseActivity -> AddEYOLinksFlowController(activity) }

    // The COEL links bindings leave all construction to the named provider functions.
    bind<AddCOELinksViewModel>() with factory(AddCOELinksViewModelProvider)
    bind<SelectCOELLinksViewModel>() with factory(SelectCOELLinksViewModelProvider)
    // The COEL links flow controller is likewise built by its provider, once per request.
    bind<AddCOELLinksFlow>() with factory(AddCOELLinksFlowControllerProvider)

    // Curriculum examples come from the use case tagged "LoadCurriculumExamples".
    bind<ProgramExamplesViewModel>() with factory { fragment: Fragment ->
        val factory = ProgramExamplesViewModel.Factory(
            instance<Application>(), instance(), instance(), instance(), instance("LoadCurriculumExamples")
        )
        ViewModelProvider(fragment, factory).get(ProgramExamplesViewModel::class.java)
    }

    // classesDataSource() is called each time this factory runs, rather than being resolved
    // through instance().
    bind<ChildDevelopmentFilterViewModel>() with factory { fragment: Fragment ->
        val factory = ChildDevelopmentFilterViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            LoadAuthors(instance(), instance(), instance(), instance("observationDataSource")),
            LoadInstitutionClass(instance(), instance(), classesDataSource(), instance()),
            SearchChildren(instance(), instance(), instance(), instance("childrenDataSource")),
            instance()
        )
        ViewModelProvider(fragment, factory).get(ChildDevelopmentFilterViewModel::class.java)
    }

    // CallRefreshUser is given as the type argument, so Kodein looks it up by that type.
    bind<ChildDevelopmentSettingsViewModel>() with factory { fragment: Fragment ->
        val factory = ChildDevelopmentSettingsViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            LoadChildDevelopmentSettings(instance(), instance(), instance(), instance()),
            ChangeChildDevelopmentSettings(instance(), instance(), instance(), instance()),
            instance<CallRefreshUser>(),
            instance()
        )
        ViewModelProvider(fragment, factory).get(ChildDevelopmentSettingsViewModel::class.java)
    }

    // Filter loading reads both the observation and the programs data sources.
    bind<ManageObservationsViewModel>() with factory { fragment: Fragment ->
        val factory = ManageObservationsViewModel.Factory(
            instance<Application>(), instance(), instance(), instance(),
            LoadManageObservations(instance(), instance(), instance(), instance("observationDataSource")),
            LoadManageFilters(instance(), instance(), instance(), instance("observationDataSource"), instance("programsDataSource")),
            instance(),
            LoadInsituteDevelopmentSummery(instance(), instance(), instance(), instance("observationDataSource")),
            DeleteObservation(instance(), instance(), instance("programsDataSource"), instance()),
            instance()
        )
        // Deletion uses a use case built here, separate from the "DeleteObservation" tagged one
        // the journey screen receives.
        ViewModelProvider(fragment, factory).get(ManageObservationsViewModel::class.java)
    }

    // The overall age-band report needs only the common dependencies and one use case on the
    // programs data source.
    bind<OverAllAgeBandReportViewModel>() with factory { fragment: Fragment ->
        val factory = OverAllAgeBandReportViewModelFactory(
            instance<Application>(), instance(), instance(), instance(),
            LoadChildOverAllAgeBand(instance(), instance(), instance("programsDataSource"), instance())
        )
        ViewModelProvider(fragment, factory).get(OverAllAgeBandReportViewModel::class.java)
    }
}
