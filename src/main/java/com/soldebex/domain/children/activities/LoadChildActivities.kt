/*
 * Builds a Single that loads a child's activities for the institute the session currently points
 * to, on the executors given to the base class. The current institute resolves first, then its id
 * and the params go to one data source request. Null params fall back to an empty child id, past
 * rather than future activities, "*" filters, an empty date and three days.
 */
package com.soldebex.domain.children.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildProfileActivitiesModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildActivities(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<ChildProfileActivitiesModel, LoadChildActivitiesParams>(
    threadExecutor, postThreadExecutor
) {

    override fun buildUseCaseSingle(params: LoadChildActivitiesParams?): Single<ChildProfileActivitiesModel> {
        // flatMap holds the request until the institute Single emits; if that Single fails, no
        // load runs and the error passes on.
        return sessionManager.currentInstitute.flatMap { institution ->
            childrenDataSource.loadChildActivities(
                params?.childID ?: "",
                institution.id,
                params?.isFuture ?: false,
                params?.filters ?: "*",
                params?.date ?: "",
                params?.noOfDays ?: 3,
            )
        }
    }
}
