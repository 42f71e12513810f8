/*
 * Turns the ReportLeaveRequest from the params into a ChildLeaveRequestModel and sends it to
 * either the sick or the vacation call of ChildrenDataSource, then turns the resulting Completable
 * into a Single.
 */
package com.soldebex.domain.children.report

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildLeaveRequestModel
import com.soldebex.domain.entities.ReportLeaveRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Reports the sick leave or vacation in "leave_request" (a ReportLeaveRequest) for its first
 * child, and emits an empty message when the server took it.
 */
class ReportChildLeave(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource
) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<String> {
        val request = params.get<ReportLeaveRequest>("leave_request")
        // childId falls back to an empty string when the request lists no children. The type is
        // sent as the enum's ordinal, so reordering ReportLeaveRequest.Type changes the number
        // sent.
        val leave = ChildLeaveRequestModel(
            childId = request.children.firstOrNull().orEmpty(),
            type = request.type.ordinal,
            startDate = request.startDate,
            endDate = request.endDate,
            note = request.note
        )
        // Only SICK goes to reportChildSick; every other type goes to reportChildVacation.
        val report = if (request.type == ReportLeaveRequest.Type.SICK) childrenDataSource.reportChildSick(leave)
        else childrenDataSource.reportChildVacation(leave)
        // toSingleDefault emits the empty string once the Completable completes, and passes on its
        // error otherwise.
        return report.toSingleDefault("")
    }
}
