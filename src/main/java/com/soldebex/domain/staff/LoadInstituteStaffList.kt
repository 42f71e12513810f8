/*
 * Fetches the staff list of the institute tied to the current session. The current institute is
 * resolved first, and its id is passed to the staff data source, whose Single becomes the result.
 * It extends the non-v2 base use case, whose build method takes a non-null Params that is not read
 * here.
 */
package com.soldebex.domain.staff

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.InstituteStaff
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInstituteStaffList(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val nationalityDataSource: StaffDataSource
) : BaseSingleUseCase<List<InstituteStaff>>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<List<InstituteStaff>> {
        return sessionManager
                .getCurrentInstitute()
                .flatMap { nationalityDataSource.loadInstituteStaff(it.id) }
    }
}
