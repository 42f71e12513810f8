/*
 * Use case on the keyed Params bag that first resolves the session's current institute and only
 * then asks ChildrenDataSource for the leaves page.
 */
package com.soldebex.domain.children.leaves

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildLeavesReportPage
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Loads one page of a child's leaves in the current institute; params: "child_id" and "page_number".
 */
class LoadChildLeavesReport(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val childrenDataSource: ChildrenDataSource
) : BaseSingleUseCase<ChildLeavesReportPage>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<ChildLeavesReportPage> {
        // flatMap chains the two calls, so the report request starts only after
        // getCurrentInstitute emits. An error there ends the Single without any report call.
        return sessionManager.getCurrentInstitute().flatMap {
            // The institute id goes first and the child id second, matching loadChildLeavesReport.
            // get infers String and Int from that signature.
            childrenDataSource.loadChildLeavesReport(it.id, params.get("child_id"), params.get("page_number"))
        }
    }
}
