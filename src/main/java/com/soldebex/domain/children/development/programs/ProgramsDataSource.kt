/*
 * Declares the data operations the development use cases rely on: loading programs, progress,
 * summaries, journeys and next steps, saving programs with up-to-date flags, and posting, updating
 * or deleting assessments and observations. Every call returns an RxJava Single or Completable, so
 * results and failures reach callers through the stream rather than as return values or thrown
 * exceptions.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.entities.AddChildAssessmentRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.COELProgram
import com.soldebex.domain.entities.ChildJourneyDataModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ChildProgressDetailsModel
import com.soldebex.domain.entities.CurriculumExamplesModel
import com.soldebex.domain.entities.EYOProgram
import com.soldebex.domain.entities.EYOSummeryCategory
import com.soldebex.domain.entities.NextStepModel
import com.soldebex.domain.entities.OverAllAgeBandReportCategoryModel
import com.soldebex.domain.entities.User

import io.reactivex.Completable
import io.reactivex.Single

interface ProgramsDataSource {
    /**
     * typeID defaults to null, so callers may leave it out.
     */
    fun loadEYOProgram(instituteId: String, typeID: String? = null): Single<EYOProgram>
    fun loadProgressDetails(
        instituteID: String,
        childId: String,
        date: String
    ): Single<ChildProgressDetailsModel>

    fun loadHdlhProgressDetails(
        instituteID: String,
        childId: String,
        date: String
    ): Single<ChildProgressDetailsModel>

    fun loadChildOverAllAgeBandDetails(
        instituteID: String,
        childID: String
    ): Single<List<OverAllAgeBandReportCategoryModel>>

    /**
     * saveProgram is overloaded on EYOProgram and COELProgram, and each program type has its own
     * check and set up-to-date pair, which takes no institute id.
     */
    fun saveProgram(program: EYOProgram): Completable

    fun checkEYOUpToDate(): Single<Boolean>

    fun setEYOUpToDate(): Completable

    fun loadCOELProgram(instituteId: String): Single<COELProgram>

    fun saveProgram(program: COELProgram): Completable

    fun checkCOELUpToDate(): Single<Boolean>

    fun setCOELUpToDate(): Completable

    fun loadChildSummery(childID: String, instituteID: String): Single<List<EYOSummeryCategory>>

    fun loadElectProgram(instituteId: String): Single<EYOProgram>

    fun loadInstituteKeyWorkers(instituteId: String): Single<List<User>>

    /**
     * pageNumber is an Int here, while loadNextSteps takes its page as a String.
     */
    fun loadChildJourney(
        childID: String,
        instituteID: String,
        pageNumber: Int
    ): Single<ChildJourneyDataModel>

    /**
     * Published posts return a String while pending posts and updateAssessment return
     * AddPostResult, whose message UpdateAssessment uses for its notices.
     */
    fun postPublishedAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest): Single<String>

    fun postPendingAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest
    ): Single<AddPostResult>

        fun updateAssessment(
            instituteId: String,
            assessmentId: String,
            request: AddChildAssessmentRequest
        ): Single<AddPostResult>

    /**
     * PostPublishedTwoYearAssessment hands the String emitted here unchanged to
     * notifyTwoYearAssessmentCreated.
     */
    fun postPublishedTwoYearAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest
    ): Single<String>

    fun postPendingTwoYearAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest
    ): Single<AddPostResult>

    /**
     * Unlike updateAssessment, this returns a plain String, which UpdateTwoYearAssessment passes
     * straight to notifyObservationDataUpdate.
     */
    fun updateTwoYearAssessment(
        instituteId: String,
        assessmentId: String,
        request: AddChildAssessmentRequest
    ): Single<String>

    fun loadCurriculumExamples(
        institutionID: String,
        categoryID: String?,
        subCategoryID: String?,
        ageBandID: String?
    ): Single<CurriculumExamplesModel>

    fun deleteObservation(instituteID: String, observationID: String): Single<BaseResult>
    /**
     * The nullable filters keyworker, room, date and childId may be passed as null.
     */
    fun loadNextSteps(
        instituteId: String,
        page: String,
        keyworker: String?,
        room: String?,
        date: String?,
        childId: String?
    ): Single<List<NextStepModel>>

    fun loadNextStepsChildren(instituteID: String, classRoomId: String,hasNextSteps: String
    ): Single<List<ChildModel>>
}
