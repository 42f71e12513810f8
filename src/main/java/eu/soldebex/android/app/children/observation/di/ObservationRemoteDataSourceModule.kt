/*
 * Registers how the observation data layer is built: a remote data source over an observation API,
 * a local data source over a DAO, and the mappers they use to convert between domain, entity and
 * request shapes. Kodein resolves each instance(...) call only when its binding is first
 * retrieved, so the order of bindings here does not matter. A tag given at retrieval must match
 * the tag used at binding. The two data sources are singletons that keep the mappers they receive;
 * everything else is a provider, so each lookup builds a new object.
 */
package eu.soldebex.android.app.children.observation.di

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Typed as an extension lambda on Kodein.Builder, so it is applied by invoking it inside a Kodein
 * builder block.
 */
internal val observationRemoteDataSourceModule: Kodein.Builder.() -> Unit = {
    bind<ObservationRemoteDataSource>(tag = "observationRemoteDataSource") with singleton {
        // Built once per container, on first retrieval, so it keeps the single ObservationApiImpl
        // created at that moment. The untagged instance() calls are matched by parameter type, and
        // a missing binding fails with an exception only when this data source is first requested.
        ObservationRemoteDataSourceImpl(
            observationApi = instance("observationApi"),
            responseTransformer = instance(),
            errorResponseTransformer = instance(),
            coroutineContextProvider = instance()
        )
    }

    bind<LocalDataSource>(tag = "observationLocalDataSource") with singleton {
        // Two of the arguments, "publishedObservationMapper" and "publishedHDLHObservationMapper",
        // resolve the same interface type, so only the tag decides which implementation arrives.
        // All mappers passed here are created once, at this singleton's first retrieval.
        AndroidLocalDataSourceImpl(
            dao = instance(),
            domainToPendingObservationMapper = instance("pendingObservationMapper"),
            domainToEyoRequestItemMapper = instance("eyoRequestItemMapper"),
            domainToCoelRequestItemMapper = instance("coelRequestItemMapper"),
            domainToCoelHDLHRequestItemMapper = instance("coelHDLHRequestItemMapper"),
            pendingToObservationEntityMapper = instance("observationMapper"),
            publishedToObservationEntityMapper = instance("publishedObservationMapper"),
            publishedHDLHToObservationEntityMapper = instance("publishedHDLHObservationMapper"),
            childEntityToChildModelMapper = instance("childModelLocalMapper"),
            coroutineContextProvider = instance()
        )
    }

    bind<ObservationApi>(tag = "observationApi") with provider {
        // Each retrieval wraps the resolved restApi in a new object, though the singleton remote
        // data source asks for it only once.
        ObservationApiImpl(
            restApi = instance()
        )
    }

    // Observation mappers
    bind<ObservationMediaMapper>(tag = "observationMediaMapper") with provider {
        ObservationMediaMapperImpl()
    }

    bind<ObservationDetailsMapper>(tag = "observationDetailsMapper") with provider {
        // The user, comments and media mappers are found by tag, while the type mapper comes from
        // the untagged ObservationTypeMapper binding.
        ObservationDetailsMapperImpl(
            observationUserMapper = instance("observationUserMapper"),
            observationTypeMapper = instance(),
            observationCommentsMapper = instance("observationCommentsMapper"),
            observationMediaMapper = instance("observationMediaMapper")
        )
    }

    bind<ObservationTypeMapper>() with provider {
        // Bound to its own concrete class without a tag, so only untagged lookups for this exact
        // type reach it.
        ObservationTypeMapper()
    }

    bind<DomainToPendingObservationMapper>(tag = "pendingObservationMapper") with provider {
        // Its three dependencies are the untagged entity mappers bound further down, resolved by
        // type.
        DomainToPendingObservationMapperImpl(
            domainToObservationCommentEntityMapper = instance(),
            domainToObservationMediaEntityMapper = instance(),
            domainToFullObservationEntityMapper = instance()
        )
    }

    bind<DomainToEyoRequestItemMapper>(tag = "eyoRequestItemMapper") with provider {
        // All twelve dependencies are untagged and resolved by constructor type. The publication
        // date and time observation mapper types are also requested by both Coel request item
        // mappers.
        DomainToEyoRequestItemMapperImpl(
            domainToPublicationEyoHabitatMapper = instance(),
            domainToPublicationEyoContextSeasonMapper = instance(),
            domainToPublicationEyoContextClimateMapper = instance(),
            domainToPublicationEyoContextOtherMapper = instance(),
            domainToPublicationEyoContextTimeMapper = instance(),
            domainToPublicationEyoEnvironmentMapper = instance(),
            domainToPublicationFormEntityMapper = instance(),
            domainToPublicationGeolocationMapper = instance(),
            domainToPublicationPublicationDateMapper = instance(),
            domainToPublicationTimeObservationMapper = instance(),
            domainToPublicationObservationMapper = instance(),
            domainToPublicationObserverMapper = instance()
        )
    }

    bind<DomainToCoelCntHabitatMapper>() with provider {
        // These no-argument, untagged mappers are looked up by interface type alone, and each
        // lookup creates a fresh instance.
        DomainToCoelCntHabitatMapperImpl()
    }

    bind<DomainToCoelCntEnvironmentMapper>() with provider {
        DomainToCoelCntEnvironmentMapperImpl()
    }

    bind<DomainToCoelCntIdentificationMapper>() with provider {
        DomainToCoelCntIdentificationMapperImpl()
    }

    bind<DomainToCoelCntVectorMapper>() with provider {
        DomainToCoelCntVectorMapperImpl()
    }

    bind<DomainToCoelSrvContextSampledAreaMapper>() with provider {
        DomainToCoelSrvContextSampledAreaMapperImpl()
    }

    bind<DomainToCoelSrvContextHydrologyMapper>() with provider {
        DomainToCoelSrvContextHydrologyMapperImpl()
    }

    bind<DomainToCoelSrvContextAnglerMapper>() with provider {
        DomainToCoelSrvContextAnglerMapperImpl()
    }

    bind<DomainToCoelSrvContextWeatherMapper>() with provider {
        DomainToCoelSrvContextWeatherMapperImpl()
    }

    bind<DomainToCoelSrvContextCaptureMapper>() with provider {
        DomainToCoelSrvContextCaptureMapperImpl()
    }

    bind<DomainToCoelHDLHCntHabitatMapper>() with provider {
        DomainToCoelHDLHCntHabitatMapperImpl()
    }

    bind<DomainToCoelRequestItemMapper>(tag = "coelRequestItemMapper") with provider {
        // Receives fourteen mappers: the nine Coel mappers bound above, plus five untagged
        // publication mappers.
        DomainToCoelRequestItemMapperImpl(
            domainToCoelCntHabitatMapper = instance(),
            domainToCoelCntEnvironmentMapper = instance(),
            domainToCoelCntIdentificationMapper = instance(),
            domainToCoelCntVectorMapper = instance(),
            domainToCoelSrvContextSampledAreaMapper = instance(),
            domainToCoelSrvContextHydrologyMapper = instance(),
            domainToCoelSrvContextAnglerMapper = instance(),
            domainToCoelSrvContextWeatherMapper = instance(),
            domainToCoelSrvContextCaptureMapper = instance(),
            domainToPublicationPublicationDateMapper = instance(),
            domainToPublicationTimeObservationMapper = instance(),
            domainToPublicationMediaMapper = instance(),
            domainToPublicationFormEntityMapper = instance(),
            domainToPublicationObserverMapper = instance()
        )
    }

    bind<DomainToCoelHDLHRequestItemMapper>(tag = "coelHDLHRequestItemMapper") with provider {
        // Takes the same fourteen dependencies as the Coel item mapper, and each of the two gets
        // its own newly built instances. The local data source picks this one by its tag.
        DomainToCoelHDLHRequestItemMapperImpl(
            domainToCoelCntHabitatMapper = instance(),
            domainToCoelCntEnvironmentMapper = instance(),
            domainToCoelCntIdentificationMapper = instance(),
            domainToCoelCntVectorMapper = instance(),
            domainToCoelSrvContextSampledAreaMapper = instance(),
            domainToCoelSrvContextHydrologyMapper = instance(),
            domainToCoelSrvContextAnglerMapper = instance(),
            domainToCoelSrvContextWeatherMapper = instance(),
            domainToCoelSrvContextCaptureMapper = instance(),
            domainToPublicationPublicationDateMapper = instance(),
            domainToPublicationTimeObservationMapper = instance(),
            domainToPublicationMediaMapper = instance(),
            domainToPublicationFormEntityMapper = instance(),
            domainToPublicationObserverMapper = instance()
        )
    }

    bind<ObservationMapper>(tag = "observationMapper") with provider {
        ObservationMapperImpl(
            pendingObservationEntityMapper = instance()
        )
    }

    bind<PublishedObservationEntityToPublishedObservationMapper>(tag = "publishedObservationMapper") with provider {
        // The media and details mappers are requested with their tags because those interfaces are
        // bound only under tags in this module, so an untagged lookup would not match.
        PublishedObservationEntityToPublishedObservationMapperImpl(
            typeMapper = instance(),
            statusMapper = instance(),
            mediaMapper = instance(tag = "observationMediaMapper"),
            detailsMapper = instance(tag = "observationDetailsMapper")
        )
    }

    bind<PublishedObservationEntityToPublishedObservationMapper>(tag = "publishedHDLHObservationMapper") with provider {
        // This shares its interface type with the binding above. The distinct tag keeps the two
        // from clashing, since a second binding with the same type and tag is rejected unless
        // overriding is allowed.
        PublishedHDLHObservationEntityToNativePublishedObservationMapperImpl(
            typeMapper = instance(),
            statusMapper = instance(),
            mediaMapper = instance(tag = "observationMediaMapper"),
            detailsMapper = instance(tag = "observationDetailsMapper")
        )
    }

    bind<ChildEntityToChildModelLocalMapper>(tag = "childModelLocalMapper") with provider {
        // The gear and disease list mappers are taken by tag, while the permission, order and auth
        // provider mappers are resolved by type.
        ChildEntityToChildModelLocalMapperImpl(
            permissionMapper = instance(),
            orderMapper = instance(),
            gearListMapper = instance(tag = "gearListMapper"),
            authProviderMapper = instance(),
            diseaseListMapper = instance(tag = "diseaseListMapper")
        )
    }

    bind<ObservationCommentEntityToObservationCommentMapper>(tag = "observationCommentsMapper") with provider {
        // This tag and the user mapper's tag match the lookups inside the details mapper binding.
        ObservationCommentEntityToObservationCommentMapperImpl()
    }

    bind<ObservationUserEntityToObservationUserMapper>(tag = "observationUserMapper") with provider {
        ObservationUserEntityToObservationUserMapperImpl()
    }

    bind<DomainToObservationCommentEntityMapper>() with provider {
        DomainToObservationCommentEntityMapperImpl()
    }

    bind<DomainToObservationMediaEntityMapper>() with provider {
        DomainToObservationMediaEntityMapperImpl()
    }

    bind<DomainToFullObservationEntityMapper>() with provider {
        DomainToFullObservationEntityMapperImpl()
    }

    // Pointed habitat mappers
    bind<PointedHabitatMapper>() with provider {
        PointedHabitatMapperImpl()
    }

    bind<DomainToPublicationEyoHabitatMapper>() with provider {
        // Because this is a provider, each retrieval also builds a new PointedHabitatMapperImpl.
        DomainToPublicationEyoHabitatMapperImpl(
            pointedHabitatMapper = instance()
        )
    }

    bind<DomainToPublicationEyoEnvironmentMapper>() with provider {
        DomainToPublicationEyoEnvironmentMapperImpl()
    }

    bind<DomainToPublicationEyoContextTimeMapper>() with provider {
        // Needs the same untagged time observation mapper type that the Eyo and Coel request item
        // mappers receive directly.
        DomainToPublicationEyoContextTimeMapperImpl(
            domainToPublicationTimeObservationMapper = instance()
        )
    }

    bind<DomainToPublicationEyoContextSeasonMapper>() with provider {
        DomainToPublicationEyoContextSeasonMapperImpl()
    }
}
