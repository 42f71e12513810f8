/*
 * Use case that loads one page of replies to an activity, scoped to the current institute. It
 * first resolves the institute from the session manager. It then passes the institute id, the
 * activity id and the page to the activities data source. The executors go straight to
 * BaseSingleUseCase.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildActivityReplyItemModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildActivityReplies (threadExecutor: ThreadExecutor,
                                     postThreadExecutor: PostThreadExecutor, private val sessionManager: ISessionManager, private val activitiesDataSource: ActivitiesDataSource) :
    BaseSingleUseCase<PagedList<ChildActivityReplyItemModel>, LoadChildActivityRepliesParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadChildActivityRepliesParams?): Single<PagedList<ChildActivityReplyItemModel>> {
        return sessionManager.getCurrentInstitute().flatMap {
            // With null params, the activity id falls back to an empty string and the page to 1.
            // The request is still sent rather than failing early.
            activitiesDataSource.loadActivityReplies(
                    it.id,
                    params?.activityId ?: "",
                    params?.page ?: 1)
        }
    }
}
