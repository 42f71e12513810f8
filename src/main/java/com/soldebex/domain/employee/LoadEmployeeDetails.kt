/*
 * Reads the employee id and an optional institution id from the params and loads that employee
 * through EmployeeDataSource.
 */
package com.soldebex.domain.employee

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.employee.data.EmployeeDataSource
import com.soldebex.domain.entities.EmployeeModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * One staff member ("employee_id") as seen in the institution "institution_id".
 */
class LoadEmployeeDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val employeeDataSource: EmployeeDataSource
) : BaseSingleUseCase<EmployeeModel>(threadExecutor, postThreadExecutor) {

    /**
     * institution_id is read as a nullable String; when its value is null, an empty string is
     * passed instead.
     */
    override fun buildUseCaseSingle(params: Params): Single<EmployeeModel> =
        employeeDataSource.loadEmployeeDetails(params.get("employee_id"), params.get<String?>("institution_id").orEmpty())
}
