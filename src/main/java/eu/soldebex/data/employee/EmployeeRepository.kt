/*
 * Presents a single EmployeeDataSource to callers and forwards each employee query and command
 * unchanged to the remote data source. It returns that source's Single as is. It adds no mapping,
 * caching or error handling, so the remote Single alone decides threading and failure for each
 * forwarded call. The local source is stored at construction beside the remote one.
 */
package eu.soldebex.data.employee

import com.soldebex.domain.base.BaseRepository
import com.soldebex.domain.employee.data.EmployeeDataSource
import com.soldebex.domain.entities.AddStaffRequest
import com.soldebex.domain.entities.CanAddStaffModel
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.EditEmployeeSuccessModel
import com.soldebex.domain.entities.EmployeeModel
import com.soldebex.domain.entities.RegInfoInstitutionModel
import io.reactivex.Single

/**
 * Both parameters have the same interface type, so swapping the arguments still compiles; the
 * first must be the remote source.
 */
class EmployeeRepository(private val remoteDataSource: EmployeeDataSource,

                         private val localDataSource: EmployeeDataSource): EmployeeDataSource, BaseRepository() {
    override fun getEmployeeInstitutions(
        employeeID: String,
        institutionId: String
    ): Single<List<RegInfoInstitutionModel>> {
        return remoteDataSource.getEmployeeInstitutions(employeeID, institutionId)
    }

    override fun canAddStaff(
        institutionID: String,
        emails: String?,
        mobile: String?
    ): Single<CanAddStaffModel> {
        // Null emails or mobile values pass through untouched; the remote source decides what
        // absence means.
        return remoteDataSource.canAddStaff(institutionID, emails, mobile)
    }

    override fun createStuff(employee: AddStaffRequest): Single<Pair<String, ClassStaff>> {
        return remoteDataSource.createStuff(employee)
    }

    override fun loadEmployeeDetails(employeeId: String, institutionId: String): Single<EmployeeModel> {
        return remoteDataSource.loadEmployeeDetails(employeeId, institutionId)
    }

    override fun editEmployeeDetails(
        employeeId: String,
        employee: EmployeeModel
    ): Single<EditEmployeeSuccessModel> {
        // The ID travels as its own argument, and the model's own id field is not read here.
        return remoteDataSource.editEmployeeDetails(employeeId, employee)
    }

    override fun invalidateCache() {
        TODO("not implemented")
    }

}
