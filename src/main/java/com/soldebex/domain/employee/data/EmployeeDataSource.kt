/*
 * Declares the employee operations a data source must offer, each returning an RxJava Single that
 * emits one result or an error. Nothing runs until a caller subscribes, and no call here depends
 * on another having run first.
 */
package com.soldebex.domain.employee.data

import com.soldebex.domain.base.BaseDataSource
import com.soldebex.domain.entities.AddStaffRequest
import com.soldebex.domain.entities.CanAddStaffModel
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.EditEmployeeSuccessModel
import com.soldebex.domain.entities.EmployeeModel
import com.soldebex.domain.entities.RegInfoInstitutionModel
import io.reactivex.Single

interface EmployeeDataSource : BaseDataSource {
    fun createStuff(employee: AddStaffRequest): Single<Pair<String, ClassStaff>>
    fun loadEmployeeDetails(employeeId: String, institutionId: String): Single<EmployeeModel>
    fun editEmployeeDetails(
        employeeId: String,
        employee: EmployeeModel
    ): Single<EditEmployeeSuccessModel>

    fun getEmployeeInstitutions(
        employeeID: String,
        institutionId: String,
    ): Single<List<RegInfoInstitutionModel>>

    /**
     * Emails and mobile default to null, so a caller can pass either one, both or neither with the
     * institution ID.
     */
    fun canAddStaff(institutionID:String , emails: String? = null, mobile: String? = null): Single<CanAddStaffModel>
}
