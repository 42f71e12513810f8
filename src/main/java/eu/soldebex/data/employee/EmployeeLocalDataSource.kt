/*
 * Provides a local-side implementation of EmployeeDataSource, the interface that
 * EmployeeRepository takes for both its remote and local constructor parameters. Its calls match
 * the remote source: institution lookup, a staff-eligibility check, staff creation, and loading
 * and editing one employee's details, each wrapped in an RxJava Single, plus a cache reset that
 * returns nothing.
 */
package eu.soldebex.data.employee

import com.soldebex.domain.employee.data.EmployeeDataSource
import com.soldebex.domain.entities.AddStaffRequest
import com.soldebex.domain.entities.CanAddStaffModel
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.EditEmployeeSuccessModel
import com.soldebex.domain.entities.EmployeeModel
import com.soldebex.domain.entities.RegInfoInstitutionModel
import io.reactivex.Single

/**
 * Takes no constructor arguments and holds no fields, so instances share no state.
 */
class EmployeeLocalDataSource() : EmployeeDataSource {
    override fun getEmployeeInstitutions(
        employeeID: String,
        institutionId: String
    ): Single<List<RegInfoInstitutionModel>> {
        TODO("not implemented")
    }

    /**
     * Emails and mobile are both nullable, so callers may supply either one, both or neither.
     */
    override fun canAddStaff(
        institutionID: String,
        emails: String?,
        mobile: String?
    ): Single<CanAddStaffModel> {
        TODO("Not yet implemented")
    }

    override fun createStuff(employee: AddStaffRequest): Single<Pair<String, ClassStaff>> {
        TODO("not implemented")
    }

    override fun loadEmployeeDetails(
        employeeId: String,
        institutionId: String
    ): Single<EmployeeModel> {
        TODO("not implemented")
    }

    override fun editEmployeeDetails(
        employeeId: String,
        employee: EmployeeModel
    ): Single<EditEmployeeSuccessModel> {
        TODO("not implemented")
    }

    override fun invalidateCache() {
        TODO("not implemented")
    }

}
