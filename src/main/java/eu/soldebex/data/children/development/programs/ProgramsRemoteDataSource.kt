/*
 * Fetches early-years programs, child journeys, next steps, key workers, progress reports and
 * curriculum examples from the programs API, and posts, updates and deletes child assessments and
 * observations through it. Each implemented method issues one `ProgramsApi` call and converts the
 * response payload into a domain model with one of the injected mappers. When the payload or a
 * nested field is null, it substitutes an empty model or list. Assessment writes run the other
 * way: they turn the domain request into the API's request type first. Each chain is passed
 * through `callSingle` from `BaseRemoteDataSource`, and the class holds no state beyond its
 * constructor dependencies.
 */
package eu.soldebex.data.children.development.programs

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.children.development.programs.ProgramsDataSource
import com.soldebex.domain.entities.AddChildAssessmentRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.COELProgram
import com.soldebex.domain.entities.ChildJourneyDataModel
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ChildProgressDetailsModel
import com.soldebex.domain.entities.CurriculumExamplesModel
import com.soldebex.domain.entities.EYOProgram
import com.soldebex.domain.entities.EYOSummeryCategory
import com.soldebex.domain.entities.NextStepModel
import com.soldebex.domain.entities.OverAllAgeBandReportCategoryModel
import com.soldebex.domain.entities.User

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.AddChildAssessmentRemoteRequest
import eu.soldebex.data.entities.COELProgramRemote
import eu.soldebex.data.entities.ChildJourneyRemote
import eu.soldebex.data.entities.ChildJourneyResponse
import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.ChildProgressDetailsRemote
import eu.soldebex.data.entities.CurriculumExamplesResponse
import eu.soldebex.data.entities.EYOProgramRemote
import eu.soldebex.data.entities.EYOSummeryCategoryRemote
import eu.soldebex.data.entities.NextStepModelRemote
import eu.soldebex.data.entities.OverAllAgeBandCategoryResponseItem
import eu.soldebex.data.entities.UserRemote

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Takes one mapper per response or request shape, so every API type has a fixed converter. The
 * same `addChildAssessmentRequestMapper` serves all six assessment write methods.
 */
class ProgramsRemoteDataSource(
    private val programsApi: ProgramsApi,
    private val eyoProgramModelMapper: ModelMapper<EYOProgramRemote, EYOProgram>,
    private val coelProgramModelMapper: ModelMapper<COELProgramRemote, COELProgram>,
    private val childJourneyModelMapper: ModelMapper<ChildJourneyResponse, ChildJourneyDataModel>,
    private val userRemoteModelMapper: ModelMapper<UserRemote, User>,
    private val addChildAssessmentRequestMapper: ModelMapper<AddChildAssessmentRemoteRequest,
            AddChildAssessmentRequest>,
    private val nextStepModelMapper: ModelMapper<NextStepModelRemote,
            NextStepModel>,
    private val eyoCategoryMapper: ModelMapper<EYOSummeryCategoryRemote, EYOSummeryCategory>,
    private val progressDetailsMapper: ModelMapper<ChildProgressDetailsRemote,
            ChildProgressDetailsModel>,
    private val overallAgeBandMapper: ModelMapper<OverAllAgeBandCategoryResponseItem,
            OverAllAgeBandReportCategoryModel>,
    private val childModelMapper: ModelMapper<ChildModelRemote, ChildModel>,
    private val childJourneyMapper: ModelMapper<ChildJourneyRemote, ChildJourneyModel>,
    private val curriculumExamplesRemoteMapper:
    UniModelMapper<in CurriculumExamplesResponse, CurriculumExamplesModel>
) : BaseRemoteDataSource(), ProgramsDataSource {
    override fun loadEYOProgram(instituteId: String, typeID: String?): Single<EYOProgram> {
        return programsApi.loadEYOProgram(instituteId, typeID)
            .flatMap {
                // The API result is mapped, or an empty `EYOProgram` is used when `data` is null.
                // Either way the caller's `typeID` is then written onto it, so a null `typeID`
                // also ends up null on the program.
                val program = it.data?.mapFromWith(eyoProgramModelMapper) ?: EYOProgram()
                program.typeID = typeID
                Single.just(program)
            }.callSingle()
    }

    /**
     * This shares the EYO mapper and fallback with `loadEYOProgram` but sets no `typeID`.
     */
    override fun loadElectProgram(instituteId: String): Single<EYOProgram> {
        return programsApi.loadElectProgram(instituteId)
            .flatMap {
                val program = it.data?.mapFromWith(eyoProgramModelMapper) ?: EYOProgram()
                Single.just(program)
            }.callSingle()
    }

    override fun loadCOELProgram(instituteId: String): Single<COELProgram> {
        return programsApi.loadCOELProgram(instituteId)
            .flatMap {
                val program = it.data?.mapFromWith(coelProgramModelMapper)
                    ?: COELProgram()
                Single.just(program)
            }.callSingle()
    }

    /**
     * Passes `pageNumber` straight to the API; any paging rules are left to the server.
     */
    override fun loadChildJourney(
        childID: String,
        instituteID: String,
        pageNumber: Int
    ): Single<ChildJourneyDataModel> {
        return programsApi.loadChildJourney(childID, instituteID, pageNumber)
            .flatMap {
                // A missing payload yields a default `ChildJourneyDataModel` rather than an error.
                val childJourney = it.data?.mapFromWith(childJourneyModelMapper)
                    ?: ChildJourneyDataModel()
                Single.just(childJourney)
            }.callSingle()
    }

    /**
     * The optional filters (`keyworker`, `room`, `date`, `childId`) are forwarded unchanged, nulls
     * included.
     */
    override fun loadNextSteps(
        instituteId: String,
        page: String,
        keyworker: String?,
        room: String?,
        date: String?,
        childId: String?
    ): Single<List<NextStepModel>> {
        return programsApi.getInstituteNextSteps(instituteId, page, keyworker, room, date, childId)
            .flatMap {
                // The list sits two levels deep under `data.data`. A null at either level gives an
                // empty list.
                val nextSteps = it.data?.data?.mapFromWith(nextStepModelMapper)
                    ?: emptyList()
                Single.just(nextSteps)
            }.callSingle()
    }

    /**
     * Key workers are `UserRemote` entries mapped to domain `User`; a null payload gives an empty
     * list.
     */
    override fun loadInstituteKeyWorkers(instituteId: String): Single<List<User>> {
        return programsApi.loadInstituteKeyWorkers(instituteId)
            .flatMap {
                val result = it.data?.mapFromWith(userRemoteModelMapper)
                    ?: emptyList()
                Single.just(result)
            }.callSingle()
    }

    override fun postPublishedTwoYearAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest
    ): Single<String> {
        // `mapTo` converts the domain request into the remote request before sending. Only the
        // response message is kept, with an empty string when it is absent.
        return programsApi.postPublishedTwoYearAssessment(
            instituteId,
            addChildAssessmentRequestMapper.mapTo(request)
        ).flatMap {
            Single.just(it.message ?: "")
        }.callSingle()
    }

    override fun postPendingTwoYearAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest
    ): Single<AddPostResult> {
        return programsApi.postPendingTwoYearAssessment(
            instituteId,
            addChildAssessmentRequestMapper.mapTo(request)
        ).flatMap {
            // A pending two-year assessment returns a result flagged as a new post. It carries a
            // `ChildJourneyModel` holding only the created observation's id, or an empty id when
            // `data` or `observation` is null.
            val result = AddPostResult.Builder()
                .message(it.message ?: "")
                .isNewPost(true)
                .childJourneyModel(ChildJourneyModel(it.data?.observation?.id ?: ""))
                .build()
            Single.just(result)
        }.callSingle()
    }

    override fun postPendingAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest
    ): Single<AddPostResult> {
        return programsApi.postPendingAssessment(
            instituteId,
            addChildAssessmentRequestMapper.mapTo(request)
        ).flatMap {
            // This builds the same result as the pending two-year path, from the general pending
            // endpoint.
            val result = AddPostResult.Builder()
                .message(it.message ?: "")
                .isNewPost(true)
                .childJourneyModel(ChildJourneyModel(it.data?.observation?.id ?: ""))
                .build()
            Single.just(result)
        }.callSingle()
    }

    /**
     * Like the published two-year post, this returns just the message text, defaulting to an empty
     * string.
     */
    override fun postPublishedAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest
    ): Single<String> {
        return programsApi.postPublishedAssessment(
            instituteId,
            addChildAssessmentRequestMapper.mapTo(request)
        ).flatMap {
            Single.just(it.message ?: "")
        }.callSingle()
    }

    override fun updateAssessment(
        instituteId: String,
        assessmentId: String,
        request: AddChildAssessmentRequest
    ): Single<AddPostResult> {
        return programsApi.updateAssessment(
            instituteId,
            assessmentId,
            addChildAssessmentRequestMapper.mapTo(request)
        ).flatMap {
            // The update result is also marked as a new post but has no `ChildJourneyModel`
            // attached, unlike the pending posts.
            val result = AddPostResult.Builder()
                .message(it.message ?: "")
                .isNewPost(true)
                .build()
            Single.just(result)
        }.callSingle()
    }

    /**
     * This calls `updateTwoAssessment` on the API and returns only the message.
     */
    override fun updateTwoYearAssessment(
        instituteId: String,
        assessmentId: String,
        request: AddChildAssessmentRequest
    ): Single<String> {
        return programsApi.updateTwoAssessment(
            instituteId,
            assessmentId,
            addChildAssessmentRequestMapper.mapTo(request)
        ).flatMap {
            Single.just(it.message ?: "")
        }.callSingle()
    }

    override fun deleteObservation(instituteID: String, observationID: String): Single<BaseResult> {
        return programsApi.deleteObservation(instituteID, observationID)
            .flatMap {
                // The delete outcome is reduced to its message wrapped in a `BaseResult`.
                val result = BaseResult.Builder().message(it.message ?: "").build()
                Single.just(result)
            }.callSingle()
    }

    override fun loadChildSummery(
        childID: String,
        instituteID: String
    ): Single<List<EYOSummeryCategory>> {
        // Named arguments bind the IDs by name, so this method's `childID`-first order cannot swap
        // them in the API call.
        return programsApi.loadChildSummery(instituteID = instituteID, childID = childID)
            .flatMap {
                Single.just(it.data?.mapFromWith(eyoCategoryMapper) ?: listOf())
            }.callSingle()
    }

    /**
     * The whole response payload is mapped with `progressDetailsMapper`.
     */
    override fun loadProgressDetails(
        instituteID: String,
        childId: String,
        date: String
    ): Single<ChildProgressDetailsModel> {
        return programsApi.loadProgressDetails(instituteId = instituteID, childId = childId, date = date)
            .flatMap {
                Single.just(it.data!!.mapFromWith(progressDetailsMapper))
            }.callSingle()
    }

    override fun loadHdlhProgressDetails(
        instituteID: String,
        childId: String,
        date: String
    ): Single<ChildProgressDetailsModel> {
        return programsApi.loadHdlhProgressDetails(instituteId = instituteID, childId = childId, date = date)
            .flatMap {
                // A null list becomes empty, so a missing payload produces a model with no
                // entries.
                val data = it.data ?: listOf()
                // The flat list is wrapped in a `ChildProgressDetailsRemote` with empty
                // `developments`. This lets the same `progressDetailsMapper` used by
                // `loadProgressDetails` produce the model.
                val result = ChildProgressDetailsRemote(data,
                    developments = listOf()).mapFromWith(progressDetailsMapper)
                Single.just(result)
            }.callSingle()
    }

    override fun loadCurriculumExamples(
        institutionID: String,
        categoryID: String?,
        subCategoryID: String?,
        ageBandID: String?
    ): Single<CurriculumExamplesModel> {
        // A non-null `categoryID` selects the category endpoint and ignores the other two filters.
        // For example, category "5" with sub-category "9" queries only category "5". Only when
        // `categoryID` is null is the sub-category endpoint used, with `subCategoryID` and
        // `ageBandID` sent as "" when null.
        val apiCall = if (categoryID != null) {
            programsApi.loadCategoryCurriculumExamples(institutionID, categoryID)
        } else {
            programsApi.loadSubCategoryCurriculumExamples(
                institutionID,
                subCategoryID ?: "", ageBandID ?: ""
            )
        }
        // Here `callSingle` wraps the raw API call, and the mapping runs on its result afterwards.
        // The other methods apply `callSingle` after their `flatMap`.
        return apiCall.callSingle()
            .flatMap {
                // A null payload falls back to a default `CurriculumExamplesModel`.
                val result = it.data?.mapFromWith(
                    curriculumExamplesRemoteMapper
                ) ?: CurriculumExamplesModel()

                Single.just(result)
            }
    }

    override fun loadChildOverAllAgeBandDetails(
        instituteID: String,
        childID: String
    ): Single<List<OverAllAgeBandReportCategoryModel>> {
        // The API parameter is named `childrenId` and receives this method's `childID`.
        return programsApi.loadChildOverAllAgeBandDetails(
            instituteId = instituteID, childrenId =
            childID
        )
            .flatMap {
                // Only the nested `categories` list is mapped. A null `data` or null `categories`
                // gives an empty list.
                Single.just(it.data?.categories?.mapFromWith(overallAgeBandMapper)
                    ?: listOf())
            }.callSingle()
    }

    override fun loadNextStepsChildren(
        instituteID: String,
        classRoomId: String,
        hasNextSteps: String
    ): Single<List<ChildModel>> {
        // `hasNextSteps` is passed as a string, unchanged, to filter the classroom's children on
        // the server side.
        return programsApi.loadNextStepsChildren(
            instituteId = instituteID, classRoomId =
            classRoomId, hasNextSteps = hasNextSteps
        )
            .flatMap {
                // A null payload yields an empty child list.
                Single.just(it.data?.mapFromWith(childModelMapper) ?: listOf())
            }.callSingle()
    }

    override fun saveProgram(program: EYOProgram): Completable {
        TODO("not implemented")
    }

    override fun checkEYOUpToDate(): Single<Boolean> {
        TODO("not implemented")
    }

    override fun checkCOELUpToDate(): Single<Boolean> {
        TODO("not implemented")
    }

    override fun setEYOUpToDate(): Completable {
        TODO("not implemented")
    }

    override fun setCOELUpToDate(): Completable {
        TODO("not implemented")
    }

    override fun saveProgram(program: COELProgram): Completable {
        TODO("not implemented")
    }
}
