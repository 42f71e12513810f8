/*
 * Reports a child as sick by taking a leave request from the params map and returning the children
 * data source's Completable for it.
 */
package com.soldebex.domain.children.report

import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildLeaveRequestModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Completable

class ReportChildSick(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource
) :
    BaseCompletableUseCase(threadExecutor, postThreadExecutor) {
    /**
     * The request is read under the "child_vacation" key. If that entry is missing or has another
     * type, the as? cast gives null and !! throws when the Completable is built.
     */
    override fun buildUseCaseCompletable(params: Params): Completable = childrenDataSource.reportChildSick((params.map["child_vacation"] as? ChildLeaveRequestModel)!!)
}
