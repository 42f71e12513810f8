/*
 * Looks up observation authors in the current institute that match an optional keyword. It is
 * built on the v2 base use case, whose params are typed and may be null.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ObservationAuthor
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadAuthors(threadExecutor: ThreadExecutor,
                  postThreadExecutor: PostThreadExecutor,
                  private val sessionManager: ISessionManager,
                  private val observationDataSource: ObservationDataSource) :
        BaseSingleUseCase<List<ObservationAuthor>, LoadAuthorsParams>(threadExecutor,
                postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadAuthorsParams?): Single<List<ObservationAuthor>> {

        return sessionManager.getCurrentInstitute().flatMap {
            // A null params object and a LoadAuthorsParams built with its default both send an
            // empty keyword, so callers get the same request either way.
            observationDataSource.loadAuthors(it.id, params?.keyword ?: "")
        }

    }


}
