/*
 * Loads the institution list for an employee, scoped to the institute of the current session. The
 * session manager's current institute is resolved first, and its id is then passed with the
 * employee ID to the employee data source. The data source's list is emitted as is.
 */
package com.soldebex.domain.employee

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.employee.data.EmployeeDataSource
import com.soldebex.domain.entities.RegInfoInstitutionModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadEmployeeInstitutions(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val employeeDataSource: EmployeeDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<RegInfoInstitutionModel>, LoadEmployeeInstitutionsParams>(threadExecutor, postThreadExecutor) {

    /**
     * Null params or a null employeeID are both sent to the data source as an empty string, not
     * null.
     */
    override fun buildUseCaseSingle(params: LoadEmployeeInstitutionsParams?): Single<List<RegInfoInstitutionModel>> {
        // The data source call waits for the current institute, so an error from the session
        // lookup fails the whole Single.
        return sessionManager.getCurrentInstitute().flatMap { institution ->
            employeeDataSource.getEmployeeInstitutions(
                params?.employeeID ?: "",
                institution.id
            )

        }
    }

}
