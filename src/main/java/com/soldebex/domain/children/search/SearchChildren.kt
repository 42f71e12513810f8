/*
 * Searches the children of the institute in the current session: the institute is read from the
 * session manager, reduced to its id, and handed with the search parameters to the children data
 * source, whose paged result is the use case's output.
 */
package com.soldebex.domain.children.search

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class SearchChildren(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val childrenDataSource: ChildrenDataSource
) : BaseSingleUseCase<PagedList<InstituteChild>, SearchChildrenParams>(
        threadExecutor, postThreadExecutor
) {

    override fun buildUseCaseSingle(params: SearchChildrenParams?): Single<PagedList<InstituteChild>> {
        return sessionManager.getCurrentInstitute()
            .flatMap { Single.just(it.id) }
            .flatMap {
                // A null params object or a null classRoomId falls back to defaults, so a call
                // with no params sends query "", page 1, registrationStatus "all" and empty group
                // and classroom ids.
                childrenDataSource.searchChildren(
                        instituteId = it,
                        query = params?.query ?: "",
                        page = params?.page ?: 1,
                        excludedGroupId = params?.excludedGroupId ?: "",
                        registrationStatus = params?.registrationStatus ?: "all",
                        classRoomId = params?.classRoomId ?: ""
                )
            }
    }

}
