/*
 * Loads a child's progress details for one date within the session's current institute. The
 * current institute is resolved first. Only then are the child, the date and the system choice
 * read from the params, and one of two data source loads is picked.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ChildProgressDetailsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadProgressDetails(threadExecutor: ThreadExecutor,
                          postThreadExecutor: PostThreadExecutor,
                          internal val programsDataSource: ProgramsDataSource,
                          private val sessionManager: ISessionManager)
    : BaseSingleUseCase<ChildProgressDetailsModel>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<ChildProgressDetailsModel> =
            sessionManager.getCurrentInstitute()
                    .flatMap { institute ->
                        val instituteId = institute.id
                        // Each value is cast with as? and then forced with !!. A missing key or a
                        // wrong type therefore throws NullPointerException inside flatMap, which
                        // RxJava delivers as the Single's error.
                        val isHDLH = (params.map["hdlh_system"] as? Boolean)!!
                        val childId = (params.map["children_id"] as? String)!!
                        val date = (params.map["date"] as? String)!!
                        // For example, hdlh_system true loads the HDLH progress details and false
                        // uses the standard load; both calls get the same three arguments.
                        if (isHDLH) {
                            programsDataSource.loadHdlhProgressDetails(instituteId,childId,date)
                        }
                        else {
                            programsDataSource.loadProgressDetails(instituteId, childId, date)
                        }

                    }
}
