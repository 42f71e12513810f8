/*
 * Reports a child's vacation by taking a leave request from the params map and returning the
 * children data source's Completable for it.
 */
package com.soldebex.domain.children.report

import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildLeaveRequestModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Completable

class ReportChildVacation(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource
) :
    BaseCompletableUseCase(threadExecutor, postThreadExecutor) {
    /**
     * This uses the same "child_vacation" key as the sick report. A missing or wrongly typed entry
     * makes !! throw NullPointerException while the Completable is built.
     */
    override fun buildUseCaseCompletable(params: Params): Completable = childrenDataSource.reportChildVacation((params.map["child_vacation"] as? ChildLeaveRequestModel)!!)
}
