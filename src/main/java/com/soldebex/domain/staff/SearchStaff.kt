/*
 * Searches the staff of the current session's institute one page at a time. Once the current
 * institute is resolved, its id and the search parameters go to the staff data source, which
 * returns a paged list.
 */
package com.soldebex.domain.staff

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstituteStaff
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class SearchStaff(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val staffDataSource: StaffDataSource
) : BaseSingleUseCase<PagedList<InstituteStaff>, SearchStaffParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: SearchStaffParams?): Single<PagedList<InstituteStaff>> {
        return sessionManager
                .getCurrentInstitute()
                .flatMap {
                    // Without params the call uses the same defaults as SearchStaffParams.Builder:
                    // an empty query and excluded group, page 1 and registration status "all". A
                    // null params therefore behaves like Builder().build().
                    staffDataSource.searchStaff(
                            instituteId = it.id,
                            query = params?.query ?: "",
                            page = params?.page ?: 1,
                            excludedGroupId = params?.excludedGroupId ?: "",
                            registrationStatus = params?.registrationStatus ?: "all"
                    )
                }
    }
}
