/*
 * Loads the summary categories for one child at the current institute. It resolves the institute
 * first, then asks the data source for that child's summary.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.EYOSummeryCategory
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildSYFESSummery(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                                 private val sessionManager: ISessionManager,
                                 private val programsDataSource: ProgramsDataSource)
    : BaseSingleUseCase<List<EYOSummeryCategory>, LoadChildEYEFSSummaryParams>(threadExecutor, postThreadExecutor){
    override fun buildUseCaseSingle(params: LoadChildEYEFSSummaryParams?): Single<List<EYOSummeryCategory>> {
        return sessionManager.currentInstitute
                .flatMap {
                    // The child id comes first here and the institute id second, the reverse of
                    // the other loaders. Null params do not fail: they send an empty child id to
                    // the data source.
                    programsDataSource
                            .loadChildSummery(
                                    params?.childID ?: "",
                                    it.id
                            )
                }
    }
}
