/*
 * Chains three steps in one Single: the current institute from the session, the mood report sent
 * with that institute's id, and the reply reduced to its message field.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ReportChildMoodItemModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Reports the mood of children (the "items") in the current institute; gives the server's message.
 */
class ReportChildMood(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val statusesDataSource: StatusesDataSource
) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<String> {
        // Read when the Single is built, not when it is subscribed, so a resubscription sends the
        // same list.
        val items = params.getWith<List<ReportChildMoodItemModel>>("items")
        // Only message is kept from the BaseResult; any other fields it has are not passed on to
        // callers.
        return sessionManager.getCurrentInstitute().flatMap { statusesDataSource.reportChildMood(it.id, items) }.map { it.message }
    }
}
