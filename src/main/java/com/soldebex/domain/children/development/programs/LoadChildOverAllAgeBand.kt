/*
 * Loads the overall age band report for one child at the current institute. It passes the
 * institute id together with the child id, which is read from params under Child_ID.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.OverAllAgeBandReportCategoryModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildOverAllAgeBand(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor, private val
programsDataSource: ProgramsDataSource, private val sessionManager: ISessionManager)
    : BaseSingleUseCase<List<OverAllAgeBandReportCategoryModel>>(threadExecutor, postThreadExecutor){
    override fun buildUseCaseSingle(params: Params): Single<List<OverAllAgeBandReportCategoryModel>> {
        return sessionManager.currentInstitute
                .flatMap {
                    // A missing or non-String child id throws NullPointerException inside the
                    // flatMap, so the Single fails and the data source is not called.
                    programsDataSource
                            .loadChildOverAllAgeBandDetails(
                                    it.id,
                                    params.map[Child_ID] as? String ?: throw NullPointerException())
                }
    }

    companion object {
        /**
         * The key that callers must use when putting the child id into the Params map.
         */
        const val Child_ID = "child_id"
    }
}
