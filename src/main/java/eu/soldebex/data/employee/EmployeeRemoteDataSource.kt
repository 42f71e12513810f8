/*
 * Implements the domain's employee data source over EmployeeApi. Each method builds the request,
 * passes the call through callSingle from BaseRemoteDataSource, and maps the envelope's data and
 * message into domain models with the injected mappers. Missing payload fields fall back to
 * defaults such as false, empty strings, an empty list or an empty ClassStaff. No state is kept
 * between calls.
 */
package eu.soldebex.data.employee

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.employee.data.EmployeeDataSource
import com.soldebex.domain.entities.AddStaffRequest
import com.soldebex.domain.entities.CanAddStaffModel
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.EditEmployeeSuccessModel
import com.soldebex.domain.entities.EmployeeModel
import com.soldebex.domain.entities.RegInfoInstitutionModel

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.employee.entities.AddStaffRemoteRequest
import eu.soldebex.data.employee.entities.CanAddStaffRemote
import eu.soldebex.data.entities.ClassStaffRemote
import eu.soldebex.data.entities.EmployeeModelData
import eu.soldebex.data.entities.EmployeeModelRequest
import eu.soldebex.data.entities.RegInfoInstitutionModelRemote

import io.reactivex.Single

/**
 * Employee details use a one-way mapper for reading and a separate two-way mapper whose mapTo side
 * builds the edit request.
 */
class EmployeeRemoteDataSource(
    private val employeeApi: EmployeeApi,
    private val employeeModelMapper: UniModelMapper<EmployeeModelData, EmployeeModel>,
    private val employeeRequestModelMapper: ModelMapper<EmployeeModelRequest, EmployeeModel>,
    private val classStaffModelMapper: UniModelMapper<ClassStaffRemote, ClassStaff>,
    private val institutionModelMapper: UniModelMapper<RegInfoInstitutionModelRemote, RegInfoInstitutionModel>
) : BaseRemoteDataSource(), EmployeeDataSource {

    /**
     * Emits the server's message with the created staff member.
     */
    override fun createStuff(employee: AddStaffRequest): Single<Pair<String, ClassStaff>> =
        callSingle(
            employeeApi.createStaff(
                employee.instituteId,
                AddStaffRemoteRequest(
                    employee.classRoomId,
                    employee.fullName,
                    employee.email,
                    employee.mobile,
                    employee.hasLogin,
                    employee.roleId
                )
            )
        ).map { Pair(it.message.orEmpty(), it.data?.mapFromWith(classStaffModelMapper) ?: ClassStaff()) }

    override fun loadEmployeeDetails(employeeId: String, institutionId: String): Single<EmployeeModel> =
        callSingle(employeeApi.getEmployeeDetails(employeeId, institutionId)).map { it.data!!.mapFromWith(employeeModelMapper) }

    override fun editEmployeeDetails(employeeId: String, employee: EmployeeModel): Single<EditEmployeeSuccessModel> =
        callSingle(employeeApi.editEmployeeDetails(employeeId, employee.mapToWith(employeeRequestModelMapper))).map {
            // Without data, redirect reads false and staffId reads "", while the message is still
            // passed on.
            EditEmployeeSuccessModel(it.message.orEmpty(), it.data?.redirect ?: false, it.data?.staffId.orEmpty())
        }

    /**
     * A missing list is replaced by an empty one before mapping.
     */
    override fun getEmployeeInstitutions(employeeID: String, institutionId: String): Single<List<RegInfoInstitutionModel>> =
        callSingle(employeeApi.getEmployeeInstitutions(employeeID, institutionId))
            .map { it.data.orEmpty().mapFromWith(institutionModelMapper) }

    /**
     * emails is forwarded as the email query parameter; passing null checks by mobile only.
     */
    override fun canAddStaff(institutionID: String, emails: String?, mobile: String?): Single<CanAddStaffModel> =
        callSingle(employeeApi.canAddStaff(institutionID, emails, mobile)).map {
            // canAdd falls back to false when data or the flag is missing. The message is passed
            // on as is and may be null, and the existing user stays null when the server sends
            // none.
            CanAddStaffModel(it.data?.canAdd ?: false, it.message, it.data?.user?.toExistingUser())
        }

    // Nothing is cached on this side.
    override fun invalidateCache() = Unit

    /**
     * Null institutions or role stay null rather than becoming empty; nested null names, ids and
     * role types become empty strings.
     */
    private fun CanAddStaffRemote.ExistingUserRemote.toExistingUser() = CanAddStaffModel.ExistingUser(
        institutions?.map { CanAddStaffModel.UserInstitution(it.name.orEmpty()) },
        role?.let { CanAddStaffModel.UserRole(it.id.orEmpty(), it.roleType.orEmpty()) }
    )
}
