/*
 * Loads a page of children tied to an activity, filtered by a status string, after resolving the
 * current institute whose id scopes the request.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadActivityChildren(threadExecutor: ThreadExecutor,
                           postThreadExecutor: PostThreadExecutor,
                           private val activitiesDataSource: ActivitiesDataSource,
                           private val sessionManager: ISessionManager) : BaseSingleUseCase<PagedList<ChildModel>, LoadActivityChildrenParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadActivityChildrenParams?): Single<PagedList<ChildModel>> {
        return sessionManager.getCurrentInstitute().flatMap {
            // Params supply the activity id, status and page; when params is null these become an
            // empty string, an empty string and page 1. This constructor takes the data source
            // before the session manager, unlike some sibling use cases.
            activitiesDataSource.loadActivityChildren(
                    it.id, params?.activityID ?: "", params?.status ?: "", params?.page ?: 1)
        }
    }


}
