/*
 * Acts as one ProgramsDataSource for callers by routing each request to one of two other
 * ProgramsDataSource instances. Assessment, observation, next-step, journey and key-worker calls
 * go straight to the remote source, and its stream is returned unchanged. The EYO, elect and COEL
 * program loads first read an up-to-date flag from the local source. Then they read the local copy
 * or fetch remotely, and a remote fetch saves the program and sets the flag before the caller gets
 * it.
 */
package eu.soldebex.data.children.development.programs

import com.soldebex.domain.children.development.programs.ProgramsDataSource
import com.soldebex.domain.entities.AddChildAssessmentRequest
import com.soldebex.domain.entities.COELProgram
import com.soldebex.domain.entities.EYOProgram
import com.soldebex.domain.entities.exceptions.ItemNotFoundException
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Both arguments have the same type, so only their order decides which one caches and which one
 * serves; swapping them would send the pass-through calls to the local store.
 */
class ProgramsRepository(
    private val programsLocalDataSource: ProgramsDataSource,
    private val programsRemoteDataSource: ProgramsDataSource
) : ProgramsDataSource {
    /**
     * This is a plain pass-through with no caching, retry or error mapping, so remote errors reach
     * the caller as they are.
     */
    override fun loadNextStepsChildren(
        instituteID: String,
        classRoomId: String,
        hasNextSteps: String
    )=programsRemoteDataSource.loadNextStepsChildren(instituteID,classRoomId,hasNextSteps)

    override fun loadProgressDetails(
        instituteID: String,
        childId: String,
        date: String
    )=programsRemoteDataSource.loadProgressDetails(instituteID,childId,date)

    override fun loadHdlhProgressDetails(
        instituteID: String,
        childId: String,
        date: String
    )=programsRemoteDataSource.loadHdlhProgressDetails(instituteID,childId,date)

    override fun loadChildOverAllAgeBandDetails(
        instituteID: String,
        childID: String
    )=programsRemoteDataSource.loadChildOverAllAgeBandDetails(instituteID,childID)

    override fun loadCurriculumExamples(
        institutionID: String,
        categoryID: String?,
        subCategoryID: String?,
        ageBandID: String?
    )=programsRemoteDataSource.loadCurriculumExamples(institutionID,categoryID,subCategoryID,ageBandID)

    override fun loadChildSummery(childID: String, instituteID: String)=programsRemoteDataSource.loadChildSummery(childID,instituteID)

    override fun updateTwoYearAssessment(
        instituteId: String,
        assessmentId: String,
        request: AddChildAssessmentRequest
    ) = programsRemoteDataSource.updateTwoYearAssessment(instituteId,assessmentId,request)

    override fun updateAssessment(
        instituteId: String,
        assessmentId: String,
        request: AddChildAssessmentRequest
    ) = programsRemoteDataSource.updateAssessment(instituteId,assessmentId,request)

    override fun deleteObservation(instituteID: String, observationID: String)=programsRemoteDataSource.deleteObservation(instituteID,observationID)

    override fun loadInstituteKeyWorkers(instituteId: String)=programsRemoteDataSource.loadInstituteKeyWorkers(instituteId)

    override fun postPublishedTwoYearAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest
    ) = programsRemoteDataSource.postPublishedTwoYearAssessment(instituteId,request)

    override fun postPendingTwoYearAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest
    ) = programsRemoteDataSource.postPendingTwoYearAssessment(instituteId,request)

    override fun loadChildJourney(
        childID: String,
        instituteID: String,
        pageNumber: Int
    ) = programsRemoteDataSource.loadChildJourney(childID,instituteID,pageNumber)

    override fun loadNextSteps(
        instituteId: String,
        page: String,
        keyworker: String?,
        room: String?,
        date: String?,
        childId: String?
    ) = programsRemoteDataSource.loadNextSteps(instituteId,page,keyworker,room,date,childId)

    override fun postPublishedAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest
    ) = programsRemoteDataSource.postPublishedAssessment(instituteId,request)

    override fun postPendingAssessment(
        instituteId: String,
        request: AddChildAssessmentRequest
    ) = programsRemoteDataSource.postPendingAssessment(instituteId,request)

    // Serve the locally cached program while it is up to date; fall back to the remote source when it is missing.
    override fun loadEYOProgram(instituteId: String, typeID: String?): Single<EYOProgram> =

        checkEYOUpToDate().flatMap {
            // A true flag tries the local copy first. Only ItemNotFoundException falls back to the
            // network; any other local error is passed on rather than hidden by a remote load.
            if (it) {
                programsLocalDataSource.loadEYOProgram(instituteId, typeID).onErrorResumeNext {
                    if (it is ItemNotFoundException)
                        loadRemoteEYOProgram(instituteId, typeID)
                    else
                        Single.error(it)
                }
            } else {
                // A false flag skips the local read entirely, and the remote load then refreshes
                // both the cache and the flag.
                loadRemoteEYOProgram(instituteId, typeID)
            }
        }

    /**
     * This reuses the EYO flag instead of a separate one, so a successful elect fetch also marks
     * EYO as up to date. A later loadEYOProgram then reads locally and reaches the remote source
     * only if the local source reports ItemNotFoundException.
     */
    override fun loadElectProgram(instituteId: String): Single<EYOProgram> {
        return checkEYOUpToDate().flatMap {
            if (it) {
                // The elect program is cached under its own type ID, so a cached EYO program is
                // never served here, nor the elect program to the EYO loader.
                programsLocalDataSource.loadElectProgram(instituteId).onErrorResumeNext {
                    if (it is ItemNotFoundException)
                        loadRemoteElectProgram(instituteId)
                    else
                        Single.error(it)
                }
            } else {
                loadRemoteElectProgram(instituteId)
            }
        }
    }

    /**
     * This follows the EYO pattern but with the COEL flag, so the two program kinds are refreshed
     * independently.
     */
    override fun loadCOELProgram(instituteId: String): Single<COELProgram> =
        checkCOELUpToDate().flatMap {
            if (it) {
                programsLocalDataSource.loadCOELProgram(instituteId).onErrorResumeNext {
                    if (it is ItemNotFoundException)
                        loadRemoteCOELProgram(instituteId)
                    else
                        Single.error(it)

                }
            } else {
                loadRemoteCOELProgram(instituteId)
            }
        }

    /**
     * The remote loaders below also call these overloads to cache fetched programs, so changing
     * their target changes where fetched data is stored.
     */
    override fun saveProgram(program: EYOProgram): Completable =
        programsLocalDataSource.saveProgram(program)

    override fun saveProgram(program: COELProgram): Completable =
        programsLocalDataSource.saveProgram(program)

    private fun loadRemoteEYOProgram(
        instituteId: String,
        typeID: String? = null
    ): Single<EYOProgram> =
        programsRemoteDataSource.loadEYOProgram(instituteId, typeID).doOnSuccess {
            // This blocks the thread that delivered the remote result until the save and then the
            // flag write finish; andThen keeps the flag from being set before the save completes.
            // If either step throws, the caller gets that error instead of the program.
            saveProgram(it).andThen(setEYOUpToDate()).blockingAwait()
        }

    private fun loadRemoteElectProgram(instituteId: String): Single<EYOProgram> =
        programsRemoteDataSource.loadElectProgram(instituteId).doOnSuccess {
            // The typeID is replaced only in the saved copy, so the caller still receives the
            // program with the typeID the remote source returned.
            saveProgram(it.copy(typeID = ProgramsLocalDataSource.ELECT_TYPE_ID)).andThen(setEYOUpToDate()).blockingAwait()
        }

    private fun loadRemoteCOELProgram(instituteId: String): Single<COELProgram> =
        programsRemoteDataSource.loadCOELProgram(instituteId).doOnSuccess {
            // It runs the same save-then-flag sequence but marks COEL as up to date instead of
            // EYO.
            saveProgram(it).andThen(setCOELUpToDate()).blockingAwait()
        }

    override fun checkEYOUpToDate(): Single<Boolean> = programsLocalDataSource.checkEYOUpToDate()

    override fun checkCOELUpToDate(): Single<Boolean> = programsLocalDataSource.checkCOELUpToDate()

    override fun setEYOUpToDate(): Completable = programsLocalDataSource.setEYOUpToDate()

    override fun setCOELUpToDate(): Completable = programsLocalDataSource.setCOELUpToDate()

}
