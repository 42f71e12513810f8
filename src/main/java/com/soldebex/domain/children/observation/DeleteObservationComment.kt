/*
 * Deletes one observation comment for the current session's institute. The institute is resolved
 * first, and its id is then passed to the data source with the comment id from the params. Unlike
 * observation deletion, no status publisher is notified here.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteObservationComment(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    val observationDataSource: ObservationDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    companion object {

        /**
         * The comment id must be a String under this key. A missing value makes the cast throw,
         * which surfaces as an error of the returned Single.
         */
        const val PARAM_COMMENT_ID = "comment_id"

    }

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {

        return sessionManager.getCurrentInstitute()
            .flatMap {

                observationDataSource.deleteObservationComment(
                    it.id,
                    params.map[PARAM_COMMENT_ID] as String
                )
            }

    }

}
