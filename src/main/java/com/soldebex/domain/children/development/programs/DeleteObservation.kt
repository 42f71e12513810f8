/*
 * Deletes one observation within the institute of the current session, as a single-shot use case
 * run on the executors handed to its base class.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteObservation(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        val programsDataSource: ProgramsDataSource,
        val sessionManager: ISessionManager) : BaseSingleUseCase<BaseResult, DeleteObservationParams>(threadExecutor, postThreadExecutor){

    override fun buildUseCaseSingle(params: DeleteObservationParams?): Single<BaseResult> {
        // The institute ID comes from the session, so DeleteObservationParams.institutionID is
        // never read. If params is null, the data source receives an empty observation ID.
        return sessionManager.currentInstitute.flatMap { institute ->
            programsDataSource.deleteObservation(institute.id, params?.observationID ?: "")
        }
    }
}
