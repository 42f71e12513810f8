/*
 * Checks whether a staff member can be added to the institute of the current session. The use case
 * first resolves the current institute from the session manager, then asks the employee data
 * source about the given email and mobile number. The data source's CanAddStaffModel is emitted as
 * the result.
 */
package com.soldebex.domain.employee

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.employee.data.EmployeeDataSource
import com.soldebex.domain.entities.CanAddStaffModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CanAddStaff(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val employeeDataSource: EmployeeDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<CanAddStaffModel, CanAddStaffParams>(threadExecutor, postThreadExecutor) {

    /**
     * Runs the session lookup before the data source call, so a failed lookup fails the Single
     * without querying the data source. When params is null, both email and mobile are sent as
     * null.
     */
    override fun buildUseCaseSingle(params: CanAddStaffParams?): Single<CanAddStaffModel> {
        return sessionManager.getCurrentInstitute().flatMap { institution ->
            employeeDataSource.canAddStaff(
                institution.id,
                params?.email,
                params?.mobile
            )
        }
    }

}
