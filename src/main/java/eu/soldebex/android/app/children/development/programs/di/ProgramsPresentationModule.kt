/*
 * Registers the Kodein bindings that build the view models, domain-to-view mappers and flow
 * controller for the programs and child journey screens. The view models and the controller are
 * bound as factories that take the hosting fragment or activity, so each retrieval builds a new
 * object tied to that host. The mappers are bound as providers, which also build a new object on
 * every lookup. The two child journey mappers are assembled from the smaller per-entity mappers
 * bound here, so those bindings must be in the same container when the composite mappers are
 * resolved.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELGroup
import com.soldebex.domain.entities.COELSubcategory
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory
import com.soldebex.domain.entities.ProgramGroupLink
import eu.soldebex.android.app.children.development.childjourney.ChildJourneyDataModelViewMapper
import eu.soldebex.android.app.children.development.childjourney.ChildJourneyViewMapper
import eu.soldebex.android.app.children.development.childjourney.COELCategoryViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.COELGroupsViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.COELSubCategoryViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.EYOCategoryViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.EYOStrengthViewMapper
import eu.soldebex.android.app.children.development.childjourney.EYOSubCategoryViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.AgeBandViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.ProgramLinksViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.model.AgeBandModelView
import eu.soldebex.android.app.children.development.childjourney.model.COELGroupModelView
import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.android.app.children.development.childjourney.model.ObservationSubCategoryModelView
import eu.soldebex.android.app.children.development.childjourney.model.ProgramLinkModelView
import eu.soldebex.android.app.children.development.childjourney.presentation.ChildJourneyViewModel
import eu.soldebex.android.app.children.development.flow.ChildDevelopmentFlowController
import eu.soldebex.android.app.children.development.programs.add.presentation.ProgramExamplesViewModel
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Importing this named module into a container makes every binding below available there.
 */
internal val programsPresentationModule = Kodein.Module("programs-presentation") {
    // Callers pass the BaseFragment. Every other constructor argument is resolved from the
    // container by its parameter type, so an unbound dependency fails when this view model is
    // retrieved, not when the module is declared.
    bind<ChildJourneyViewModel>() with factory { fragment: BaseFragment ->
        ChildJourneyViewModel(
            fragment = fragment,
            getAllDevelopmentProgramsOfAllChildren = instance(),
            getAllDevelopmentProgramsOfOneChild = instance(),
            cicUtils = instance(),
            getLatestChangesOfOneProgram = instance(),
            getChildUseCase = instance(),
            deleteChildJourneyUseCase = instance(),
            logAppSessionUseCase = instance(),
            logEventUseCase = instance(),
            childJourneyReviewViewModelMapper = instance()
        )
    }

    // Built the same way as the child journey view model: one fragment argument per call, with the
    // rest resolved by type.
    bind<ProgramExamplesViewModel>() with factory { fragment: BaseFragment ->
        ProgramExamplesViewModel(
            fragment = fragment,
            signIn = instance(),
            cicUtils = instance(),
            getChildUseCase = instance(),
            signUp = instance(),
            logAppSessionUseCase = instance(),
            logEventUseCase = instance()
        )
    }

    // Kodein keys these bindings on the full generic type. The EYO and COEL mappers share output
    // types such as ObservationCategoryModelView but stay distinct because their input types
    // differ.
    bind<ModelMapper<EYOCategory, ObservationCategoryModelView>>() with provider {
        EYOCategoryViewModelMapper()
    }

    bind<ModelMapper<EYOSubcategory, ObservationSubCategoryModelView>>() with provider {
        EYOSubCategoryViewModelMapper()
    }

    bind<ModelMapper<AgeBand, AgeBandModelView>>() with provider {
        AgeBandViewModelMapper()
    }

    bind<ModelMapper<COELCategory, ObservationCategoryModelView>>() with provider {
        COELCategoryViewModelMapper()
    }

    bind<ModelMapper<COELSubcategory, ObservationSubCategoryModelView>>() with provider {
        COELSubCategoryViewModelMapper()
    }

    bind<ModelMapper<COELGroup, COELGroupModelView>>() with provider {
        COELGroupsViewModelMapper()
    }

    bind<ModelMapper<ProgramGroupLink, ProgramLinkModelView>>() with provider {
        ProgramLinksViewModelMapper()
    }

    // Resolves eight mappers from the parameter types of ChildJourneyViewMapper. The
    // ChildJourneyUIModel type argument keeps this binding apart from the ChildJourneyDataModel
    // one below.
    bind<ChildJourneyViewModelMapper<ChildJourneyUIModel>>() with provider {
        ChildJourneyViewMapper(
            eyoCategView = instance(),
            eyoSubCategView = instance(),
            coelCategView = instance(),
            coelSubCategView = instance(),
            coelGroupView = instance(),
            ageBandView = instance(),
            programLinkView = instance(),
            reviewView = instance()
        )
    }

    // The explicit type arguments make each instance() lookup target exactly one of the
    // ModelMapper bindings above. Unlike the UI variant, this mapper takes no review mapper.
    bind<ChildJourneyViewModelMapper<ChildJourneyDataModel>>() with provider {
        ChildJourneyDataModelViewMapper(
            eyoCategView = instance<ModelMapper<EYOCategory, ObservationCategoryModelView>>(),
            eyoSubCategView = instance<ModelMapper<EYOSubcategory, ObservationSubCategoryModelView>>(),
            coelCategView = instance<ModelMapper<COELCategory, ObservationCategoryModelView>>(),
            coelSubCategView = instance<ModelMapper<COELSubcategory, ObservationSubCategoryModelView>>(),
            coelGroupView = instance<ModelMapper<COELGroup, COELGroupModelView>>(),
            ageBandView = instance<ModelMapper<AgeBand, AgeBandModelView>>(),
            programLinkView = instance<ModelMapper<ProgramGroupLink, ProgramLinkModelView>>()
        )
    }

    // Builds a new EYOStrengthViewMapper on each lookup; it has no dependencies.
    bind<EYOStrengthsModelMapper>() with provider {
        EYOStrengthViewMapper()
    }

    // The application component is read from the activity's application. The as cast throws
    // ClassCastException when the application is not a BaseApplication, so this factory works only
    // under that application class.
    bind<ChildDevelopmentController>() with factory { activity: BaseActivity ->
        ChildDevelopmentFlowController(
            activity = activity,
            applicationComponent = (activity.application as BaseApplication).applicationComponent
        )
    }
}
