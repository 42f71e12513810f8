/*
 * Forwards the employee id and the edited EmployeeModel from the params to
 * EmployeeDataSource.editEmployeeDetails and returns its EditEmployeeSuccessModel Single
 * unchanged.
 */
package com.soldebex.domain.employee

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.employee.data.EmployeeDataSource
import com.soldebex.domain.entities.EditEmployeeSuccessModel
import com.soldebex.domain.entities.EmployeeModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Saves the details "employee" of the staff member "employee_id".
 */
class EditEmployeeDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val employeeDataSource: EmployeeDataSource
) : BaseSingleUseCase<EditEmployeeSuccessModel>(threadExecutor, postThreadExecutor) {

    /**
     * The type argument for employee_id is inferred from editEmployeeDetails's first parameter,
     * while employee is read explicitly as an EmployeeModel.
     */
    override fun buildUseCaseSingle(params: Params): Single<EditEmployeeSuccessModel> =
        employeeDataSource.editEmployeeDetails(params.get("employee_id"), params.get<EmployeeModel>("employee"))
}
