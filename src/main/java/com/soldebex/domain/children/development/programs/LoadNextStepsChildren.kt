/*
 * Use case that passes the institute id, room id and hasNextSteps flag from its params straight to
 * ProgramsDataSource.loadNextStepsChildren.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Children of the given room that have observations with next steps.
 */
class LoadNextStepsChildren(threadExecutor: ThreadExecutor,
                            postThreadExecutor: PostThreadExecutor,
                            private val programsDataSource: ProgramsDataSource)
    : BaseSingleUseCase<List<ChildModel>, LoadNextStepsChildParams>(threadExecutor, postThreadExecutor) {

    /**
     * params is required. With null params the !! throws NullPointerException before the data
     * source is reached.
     */
    override fun buildUseCaseSingle(params: LoadNextStepsChildParams?): Single<List<ChildModel>> =
        programsDataSource.loadNextStepsChildren(params!!.instituteId, params.roomId, params.hasNextSteps)
}
