/*
 * Loads curriculum examples for the current institute. The institute id is combined with the
 * category, subcategory and age band ids from the params.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.CurriculumExamplesModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadCurriculumExamples(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                                  private val programsDataSource: ProgramsDataSource,
                                  private val sessionManager: ISessionManager)
    : BaseSingleUseCase<CurriculumExamplesModel, LoadCurriculumExamplesParams>(threadExecutor, postThreadExecutor){
    override fun buildUseCaseSingle(params: LoadCurriculumExamplesParams?): Single<CurriculumExamplesModel> =
            sessionManager.currentInstitute
                    .flatMap {
                        // Each id is forwarded as it stands, so null params or unset fields reach
                        // the data source as null instead of failing the Single.
                        programsDataSource.loadCurriculumExamples(it.id, params?.categoryID, params?.subcategoryId, params?.ageBandId)
                    }

}
