/*
 * Registers the programs use cases in Kodein, each under a string tag, so callers must ask for
 * both the exact bound type and that tag. Importing programsDataModule first brings that module's
 * bindings into this one. Five of the six use cases take the instance tagged "programsDataSource";
 * their other arguments are untagged and resolved by parameter type. Every binding is a provider,
 * so each lookup builds a new use case.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.SingleUseCase as SingleUseCaseV2
import com.soldebex.domain.children.development.childJourney.LoadChildJourneyParams
import com.soldebex.domain.children.development.programs.DeleteObservation
import com.soldebex.domain.children.development.programs.DeleteObservationParams
import com.soldebex.domain.children.development.programs.LoadCOELProgram
import com.soldebex.domain.children.development.programs.LoadCurriculumExamples
import com.soldebex.domain.children.development.programs.LoadCurriculumExamplesParams
import com.soldebex.domain.children.development.programs.LoadEYOLinksHistory
import com.soldebex.domain.children.development.programs.LoadEYOLinksHistoryParams
import com.soldebex.domain.children.development.programs.LoadEYOProgram
import com.soldebex.domain.children.observation.GetChildLinksHistory
import com.soldebex.domain.children.development.childJourney.LoadChildJourney as LoadChildJourneyUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.COELProgram
import com.soldebex.domain.entities.ChildJourneyDataModel
import com.soldebex.domain.entities.CurriculumExamplesModel
import com.soldebex.domain.entities.EYOProgram
import com.soldebex.domain.entities.ProgramGroupLink

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider

/**
 * Kodein dependency module for the Programs domain.
 */
val programsDomainModule = Kodein.Module {

    import(programsDataModule)

    // Arguments are positional. An untagged instance() is resolved by the parameter type at that
    // position, so reordering constructor parameters changes which binding each slot receives.
    bind<SingleUseCase<EYOProgram>>("loadEYOProgramUseCase") with provider {
        LoadEYOProgram(
            instance(),
            instance(),
            instance(tag = "programsDataSource"),
            instance()
        )
    }

    // This is the v2 SingleUseCase, which also carries a params type. It is the only binding
    // without the tagged data source, and it names GetChildLinksHistory explicitly.
    bind<SingleUseCaseV2<List<ProgramGroupLink>, LoadEYOLinksHistoryParams>>("loadEYOLinksHistoryUseCase") with provider {
        LoadEYOLinksHistory(
            instance(),
            instance(),
            instance<GetChildLinksHistory>()
        )
    }

    // The tag is plural while the class name is singular, and lookups must use the tag exactly as
    // written.
    bind<SingleUseCase<COELProgram>>("loadCOELProgramsUseCase") with provider {
        LoadCOELProgram(
            instance(),
            instance(),
            instance(tag = "programsDataSource"),
            instance()
        )
    }

    // The session manager comes before the data source here, unlike the bindings above.
    bind<BaseSingleUseCase<ChildJourneyDataModel, LoadChildJourneyParams>>("loadChildJourney") with provider {
        // Here the tagged data source is the last of four arguments rather than the third.
        LoadChildJourneyUseCase(
            instance(), instance(), instance(), instance(tag = "programsDataSource")
        )
    }

    // Tags are case-sensitive. This one and the next start with a capital letter, unlike the
    // earlier tags.
    bind<BaseSingleUseCase<BaseResult, DeleteObservationParams>>("DeleteObservation") with provider {
        DeleteObservation(
            instance(), instance(), instance(tag = "programsDataSource"), instance()
        )
    }

    bind<BaseSingleUseCase<CurriculumExamplesModel, LoadCurriculumExamplesParams>>("LoadCurriculumExamples") with provider {
        LoadCurriculumExamples(
            instance(), instance(), instance(tag = "programsDataSource"), instance()
        )
    }
}
