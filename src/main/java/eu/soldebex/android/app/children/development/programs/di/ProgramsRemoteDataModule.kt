/*
 * Wires the programs feature's remote access into Kodein. One data source is bound under a string
 * tag as a singleton. Every use case here is bound as a provider whose constructor pulls that same
 * tagged instance. Callers retrieve a use case by type alone, and Kodein resolves its dependency
 * through the tag, so that tag string ties all the bindings together.
 */
package eu.soldebex.android.app.children.development.programs.di

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

val programsRemoteDataModule = Kodein.Module("NAME_OF_MODULE") {
    // Kodein builds singletons lazily, so createProgramsRemoteDataSource runs on the first
    // retrieval of this binding, and later retrievals from the same Kodein container reuse that
    // one object.
    bind<ProgramsRemoteDataSource>(tag = "programsRemoteDataSource") with singleton { createProgramsRemoteDataSource() }
    // A provider yields a fresh use case on every retrieval, yet each one wraps the shared data
    // source. The tag passed to instance must match the binding above character for character, or
    // retrieving the use case fails because no binding is found.
    bind<GetProgramsUseCase>() with provider { GetProgramsUseCase(instance("programsRemoteDataSource")) }
    bind<GetHotProgramsUseCase>() with provider { GetHotProgramsUseCase(instance("programsRemoteDataSource")) }
    bind<GetProgramseMaxNewPageUseCase>() with provider { GetProgramseMaxNewPageUseCase(instance("programsRemoteDataSource")) }
    bind<GetProgramsMaxHotPageUseCase>() with provider { GetProgramsMaxHotPageUseCase(instance("programsRemoteDataSource")) }
    bind<GetProgramsByIdUseCase>() with provider { GetProgramsByIdUseCase(instance("programsRemoteDataSource")) }
    bind<GetProgramsByTitleUseCase>() with provider { GetProgramsByTitleUseCase(instance("programsRemoteDataSource")) }
    bind<GetProgramsByVideoTagUseCase>() with provider { GetProgramsByVideoTagUseCase(instance("programsRemoteDataSource")) }
    bind<GetProgramsByTagUseCase>() with provider { GetProgramsByTagUseCase(instance("programsRemoteDataSource")) }
    // Same provider-plus-tag pattern as the single-line bindings, only split over several lines.
    bind<GetProgramsByTimestampBeforeUseCase>() with provider {
        GetProgramsByTimestampBeforeUseCase(
            instance("programsRemoteDataSource")
        )
    }
    bind<GetProgramsByTimestampSinceUseCase>() with provider {
        GetProgramsByTimestampSinceUseCase(
            instance("programsRemoteDataSource")
        )
    }
    bind<GetRelatedProgramsUseCase>() with provider { GetRelatedProgramsUseCase(instance("programsRemoteDataSource")) }
    bind<GetProgramsMaxChannelPageUseCase>() with provider {
        GetProgramsMaxChannelPageUseCase(
            instance("programsRemoteDataSource")
        )
    }
    bind<GetProgramsMaxTagPageUseCase>() with provider { GetProgramsMaxTagPageUseCase(instance("programsRemoteDataSource")) }
    bind<GetProgramsMaxTimestampSinceUseCase>() with provider {
        GetProgramsMaxTimestampSinceUseCase(
            instance(
                "programsRemoteDataSource"
            )
        )
    }
    bind<GetProgramsMaxTimestampBeforeUseCase>() with provider {
        GetProgramsMaxTimestampBeforeUseCase(
            instance(
                "programsRemoteDataSource"
            )
        )
    }
    bind<GetSeasonEpisodeUseCase>() with provider { GetSeasonEpisodeUseCase(instance("programsRemoteDataSource")) }
    // Write use cases, such as this view put and the report and vote puts below, go through the
    // same data source instance as the reads.
    bind<PutProgramsViewUseCase>() with provider { PutProgramsViewUseCase(instance("programsRemoteDataSource")) }
    bind<GetProgramsViewsUseCase>() with provider { GetProgramsViewsUseCase(instance("programsRemoteDataSource")) }
    bind<GetProgramCharacterUseCase>() with provider { GetProgramCharacterUseCase(instance("programsRemoteDataSource")) }
    bind<PutReportEpisodeUseCase>() with provider { PutReportEpisodeUseCase(instance("programsRemoteDataSource")) }
    bind<GetVoteNewUseCase>() with provider { GetVoteNewUseCase(instance("programsRemoteDataSource")) }
    bind<PutVoteNewUseCase>() with provider { PutVoteNewUseCase(instance("programsRemoteDataSource")) }
}
