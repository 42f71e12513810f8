/*
 * Checks children's attendance conflicts for the current institute. The session manager's
 * institute Single is flat-mapped into the statuses data source call, which gets the institute id
 * and the request's conflict list and yields the ConflictCheckModel.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ConflictCheckModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CheckChildrenAttendanceConflict(threadExecutor: ThreadExecutor,
                                      postThreadExecutor: PostThreadExecutor,
                                      private val  sessionManager: ISessionManager,
                                      private val statusesDataSource: StatusesDataSource) :
  BaseSingleUseCase<ConflictCheckModel, ChildrenAttendingDaysRequestParams>(threadExecutor, postThreadExecutor) {

  override fun buildUseCaseSingle(params: ChildrenAttendingDaysRequestParams?): Single<ConflictCheckModel> {
    // The data source is called only after the institute resolves. A null params or null
    // childrenConflict is sent as an empty list, not skipped.
    return sessionManager.getCurrentInstitute()
      .flatMap { statusesDataSource.checkAttendanceConflict(it.id, params?.childrenConflict ?: listOf()) }
  }
}
