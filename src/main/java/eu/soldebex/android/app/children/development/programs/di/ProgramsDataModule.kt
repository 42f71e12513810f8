/*
 * Builds the programs data source, once per Kodein container, for code that asks for it by tag.
 * The remote side turns server responses into domain models through a tree of mappers. The local
 * side stores and reads the EYO and COEL programs through a DAO with its own mapper tree.
 * ProgramsRepository joins the two. Only the date parser and three unnamed dependencies come from
 * Kodein; every mapper is built here by hand, and several are shared between consumers instead of
 * being made twice.
 */
package eu.soldebex.android.app.children.development.programs.di

import com.soldebex.domain.children.development.programs.ProgramsDataSource
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.children.details.ClassChildRemoteModelMapper
import eu.soldebex.data.children.development.programs.ProgramsLocalDataSource
import eu.soldebex.data.children.development.programs.ProgramsRealmDao
import eu.soldebex.data.children.development.programs.ProgramsRemoteDataSource
import eu.soldebex.data.children.development.programs.ProgramsRepository
import eu.soldebex.data.children.development.programs.mappers.AddAssessmentMapper
import eu.soldebex.data.children.development.programs.mappers.AgeBandRealmModelMapper
import eu.soldebex.data.children.development.programs.mappers.AgeBandRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELCategoryRealmModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELCategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELGroupRealmModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELGroupRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELProgramRealmModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELProgramRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELSubcategoryRealmModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELSubcategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.ChildAssessmentSubCategoryMapper
import eu.soldebex.data.children.development.programs.mappers.ChildJourneyRemoteMapper
import eu.soldebex.data.children.development.programs.mappers.ChildJourneyRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.ChildRefinedAssessmentAgeBandMapper
import eu.soldebex.data.children.development.programs.mappers.CurriculumExamplesRemoteMapper
import eu.soldebex.data.children.development.programs.mappers.EYOCategoryRealmModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOCategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOProgramRealmModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOProgramRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOStrengthRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOSubcategoryRealmModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOSubcategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOSummeryCategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOSummerySubcategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.NextStepRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.OverAllAgeBandMapper
import eu.soldebex.data.children.development.programs.mappers.OverAllAgeBandSubCategoryHistoryMapper
import eu.soldebex.data.children.development.programs.mappers.ProgramLinkRealmModelMapper
import eu.soldebex.data.children.development.programs.mappers.ProgramLinkRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.ProgressDetailsMapper
import eu.soldebex.data.children.development.programs.mappers.TwoYearsAuthorMapper
import eu.soldebex.data.children.development.programs.mappers.TwoYearsCheckRemoteMapper
import eu.soldebex.data.children.development.programs.mappers.TwoYearsNewsFeedMapper
import eu.soldebex.data.children.observation.mappers.ObservationCreatorRemoteModelMapper
import eu.soldebex.data.children.observation.mappers.ObservationPostedByRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.ChildModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MediaRemoteModelMapper
import eu.soldebex.data.status.mapper.StatusRemoteModelMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The child development programs data: the server's programs, journeys and assessments, with the
 * EYO and COEL programs kept on the device between loads. Bound under "programsDataSource".
 */
val programsDataModule = Kodein.Module(name = "programsDataModule") {
    // A singleton binding runs this block on the first lookup only, so the whole mapper tree and
    // both sources exist once and every holder of the tag gets the same repository.
    bind<ProgramsDataSource>(tag = "programsDataSource") with singleton {
        // Fetched once and handed to every mapper and source below that needs dates, so they all
        // parse with this one parser.
        val dateTimeParser = instance<DateTimeParser>()
        // The strength mapper is the leaf of the EYO tree. The link mapper, the age band mapper
        // and the EYO program mapper all receive this same object.
        val strengthMapper = EYOStrengthRemoteModelMapper()
        val linkMapper = ProgramLinkRemoteModelMapper(strengthMapper)
        // Each constructor takes the mapper below it, so the order is fixed: strength, link, age
        // band, subcategory, category. A local val cannot be used before the line that defines it.
        val ageBandMapper = AgeBandRemoteModelMapper(linkMapper, strengthMapper)
        val eyoSubcategoryMapper = EYOSubcategoryRemoteModelMapper(ageBandMapper)
        val eyoCategoryMapper = EYOCategoryRemoteModelMapper(eyoSubcategoryMapper)
        // The COEL tree nests category, subcategory and group mappers and ends in the same link
        // mapper as the EYO tree, so a change to link mapping reaches both program kinds.
        val coelCategoryMapper = COELCategoryRemoteModelMapper(COELSubcategoryRemoteModelMapper(COELGroupRemoteModelMapper(linkMapper)))
        // The class mapper feeds both the child model mapper and the class child mapper. The media
        // mapper serves both the journeys and the added assessments.
        val classMapper = ClassRemoteModelMapper()
        val mediaMapper = MediaRemoteModelMapper()
        val childModelMapper = ChildModelRemoteModelMapper(classMapper, dateTimeParser)
        // This one journey mapper object is used twice: inside ChildJourneyRemoteMapper and as a
        // constructor argument of the remote source on its own.
        val childJourneyMapper = ChildJourneyRemoteModelMapper(
            eyoCategoryMapper, coelCategoryMapper, mediaMapper,
            ObservationCreatorRemoteModelMapper(), ObservationPostedByRemoteModelMapper(),
            ClassChildRemoteModelMapper(StatusRemoteModelMapper(dateTimeParser), classMapper, dateTimeParser)
        )
        // The constructor is positional, so each argument must stay in the slot the remote source
        // expects. The two bare instance() calls are resolved from the parameter types of their
        // slots.
        val remote = ProgramsRemoteDataSource(
            instance(),
            EYOProgramRemoteModelMapper(eyoCategoryMapper, strengthMapper),
            COELProgramRemoteModelMapper(coelCategoryMapper),
            ChildJourneyRemoteMapper(childJourneyMapper, TwoYearsCheckRemoteMapper(TwoYearsAuthorMapper(), TwoYearsNewsFeedMapper())),
            instance(),
            AddAssessmentMapper(mediaMapper, ChildAssessmentSubCategoryMapper(ChildRefinedAssessmentAgeBandMapper()), dateTimeParser),
            NextStepRemoteModelMapper(childModelMapper, dateTimeParser),
            EYOSummeryCategoryRemoteModelMapper(EYOSummerySubcategoryRemoteModelMapper(ageBandMapper)),
            ProgressDetailsMapper(ageBandMapper, eyoCategoryMapper),
            OverAllAgeBandMapper(OverAllAgeBandSubCategoryHistoryMapper()),
            childModelMapper,
            childJourneyMapper,
            CurriculumExamplesRemoteMapper(eyoCategoryMapper, eyoSubcategoryMapper, ageBandMapper, linkMapper)
        )
        // The stored side has its own link mapper, apart from the remote one. The EYO age band
        // mapper and the COEL group mapper share it.
        val realmLinkMapper = ProgramLinkRealmModelMapper()
        // The local source wraps a DAO built from the two stored program trees; its second
        // dependency is resolved by parameter type.
        val local = ProgramsLocalDataSource(
            ProgramsRealmDao(
                EYOProgramRealmModelMapper(EYOCategoryRealmModelMapper(EYOSubcategoryRealmModelMapper(AgeBandRealmModelMapper(realmLinkMapper)))),
                COELProgramRealmModelMapper(COELCategoryRealmModelMapper(COELSubcategoryRealmModelMapper(COELGroupRealmModelMapper(realmLinkMapper))))
            ),
            instance()
        )
        // The repository is the block's result and is what the binding hands out as
        // ProgramsDataSource.
        ProgramsRepository(local, remote)
    }
}
