/*
 * Serves the program side of ProgramsDataSource from local storage. EYO, elect and COEL programs
 * are read and written through ProgramsDao, and a flag in Prefs records whether each cached kind
 * is current. Elect programs share the EYO store and are told apart only by a fixed type ID. Each
 * save clears every cached program of its kind before writing, so only the last program saved per
 * kind remains. The up-to-date flags are separate from the stored data: saving does not set them,
 * and the set calls only ever write true.
 */
package eu.soldebex.data.children.development.programs

import com.soldebex.domain.children.development.programs.ProgramsDataSource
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

import eu.soldebex.core.domain.prefs.Prefs

import io.reactivex.Completable
import io.reactivex.Single

class ProgramsLocalDataSource(
    private val programsDao: ProgramsDao,
    private val prefs: Prefs
) : ProgramsDataSource {
    override fun loadNextStepsChildren(instituteID: String, classRoomId: String, hasNextSteps: String): Single<List<ChildModel>> {
        TODO("not implemented")
    }
    override fun loadProgressDetails(instituteID: String, childId: String, date: String): Single<ChildProgressDetailsModel> {
        TODO("not implemented")
    }

    override fun loadHdlhProgressDetails(instituteID: String, childId: String, date: String): Single<ChildProgressDetailsModel> {
        TODO("Not yet implemented")
    }

    override fun loadChildOverAllAgeBandDetails(instituteID: String, childID: String): Single<List<OverAllAgeBandReportCategoryModel>> {
        TODO("not implemented")
    }

    override fun loadCurriculumExamples(institutionID: String,  categoryID: String?, subCategoryID:String?, ageBandID:String?): Single<CurriculumExamplesModel> {
        TODO("Not yet implemented")
    }

    override fun loadChildSummery(childID: String, instituteID: String): Single<List<EYOSummeryCategory>> {
        TODO("not implemented")

    }

    override fun updateTwoYearAssessment(
        instituteId: String,
        assessmentId: String, request: AddChildAssessmentRequest
    ): Single<String> {
        TODO("not implemented")

    }

    override fun deleteObservation(instituteID: String, observationID: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun updateAssessment(
        instituteId: String,
        assessmentId: String, request: AddChildAssessmentRequest
    ): Single<AddPostResult> {
        TODO("not implemented")

    }

    override fun loadNextSteps(instituteId: String, page: String, keyworker: String?, room: String?, date: String?, childId: String?): Single<List<NextStepModel>> {
        TODO("not implemented")

    }

    override fun postPublishedTwoYearAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest
    ): Single<String> {
        TODO("not implemented")
    }

    override fun postPendingTwoYearAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest
    ): Single<AddPostResult> {
        TODO("not implemented")
    }

    override fun postPublishedAssessment(instituteId: String, request: AddChildAssessmentRequest): Single<String> {
        TODO("not implemented")
    }

    override fun loadInstituteKeyWorkers(instituteId: String): Single<List<User>> {
        TODO("not implemented")
    }

    override fun postPendingAssessment(instituteId: String, request: AddChildAssessmentRequest): Single<AddPostResult> {
        TODO("not implemented")
    }

    override fun loadChildJourney(childID: String, instituteID: String, pageNumber: Int): Single<ChildJourneyDataModel> {
        TODO("not implemented")
    }

    /**
     * Reads the cached program of this type. instituteId plays no part in the local query.
     */
    override fun loadEYOProgram(instituteId: String, typeID: String?): Single<EYOProgram> {
        // A null typeID is passed unchanged to the DAO query. With the Realm DAO, a missing row
        // makes the Single fail with ItemNotFoundException instead of emitting.
        return programsDao.loadEYOProgram(typeID)
    }

    override fun loadElectProgram(instituteId: String): Single<EYOProgram> {
        // Uses the same EYO query as loadEYOProgram with the fixed ELECT_TYPE_ID, so an elect
        // program is found only if it was saved as an EYOProgram whose typeID is that value.
        return programsDao.loadEYOProgram(ELECT_TYPE_ID)
    }

    override fun loadCOELProgram(instituteId: String): Single<COELProgram> {
        // There is no type filter, so the DAO returns whichever COEL program it finds first;
        // instituteId is not used.
        return programsDao.loadCOELProgram()
    }

    override fun saveProgram(program: EYOProgram): Completable {
        // The delete runs first and the save starts only after it completes, so if the delete
        // fails the save never runs. Because deleteEYOPrograms clears all EYO rows, saving any EYO
        // program also drops a cached elect program, and saving the elect program drops the other
        // EYO ones.
        return programsDao.deleteEYOPrograms()
            .andThen(programsDao.saveProgram(program))
    }

    override fun saveProgram(program: COELProgram): Completable {
        // Uses the same delete-then-save order as the EYO overload, limited to COEL rows, so the
        // EYO and elect caches stay untouched.
        return programsDao.deleteCOELPrograms()
            .andThen(programsDao.saveProgram(program))
    }

    override fun checkEYOUpToDate(): Single<Boolean> {
        // fromCallable reads the preference at each subscription, not when the Single is built. A
        // Single held across a setEYOUpToDate call therefore sees the new value when it is
        // subscribed again.
        return Single.fromCallable { prefs.eyoUpToDate }
    }

    override fun checkCOELUpToDate(): Single<Boolean> {
        return Single.fromCallable { prefs.coelUpToDate }
    }

    override fun setEYOUpToDate(): Completable {
        // Only ever writes true. Nothing in this class clears the flag, and saving a program does
        // not change it.
        return Completable.fromAction { prefs.setEyoUpToDate(true) }
    }

    override fun setCOELUpToDate(): Completable {
        return Completable.fromAction { prefs.setCoelUpToDate(true) }
    }

    companion object {
        /**
         * The type ID the elect program is cached under, which keeps it apart from the EYO programs.
         */
        const val ELECT_TYPE_ID = "elect"
    }
}
