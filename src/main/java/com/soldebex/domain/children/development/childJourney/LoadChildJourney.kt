/*
 * Loads one page of a child's journey data for the session's current institute. The institute is
 * looked up before the programs data source is called, so a failed lookup fails the returned
 * Single without any query being made.
 */
package com.soldebex.domain.children.development.childJourney

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.development.programs.ProgramsDataSource
import com.soldebex.domain.entities.ChildJourneyDataModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildJourney(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val programsDataSource: ProgramsDataSource
) : BaseSingleUseCase<ChildJourneyDataModel, LoadChildJourneyParams>(
    threadExecutor,
    postThreadExecutor
) {

    override fun buildUseCaseSingle(params: LoadChildJourneyParams?): Single<ChildJourneyDataModel> {
        return sessionManager.getCurrentInstitute()
            .flatMap {
                // With null params the child id falls back to an empty string and the page number
                // to 1, so a call without params asks for the first page.
                programsDataSource.loadChildJourney(
                    params?.childID ?: "", it.id,params?.pageNumber ?: 1
                )
            }
    }
}
