/*
 * Implements the roles data source on top of RolesApi for both company and institute roles. Each
 * operation calls one endpoint and wraps the resulting Single or Completable in the base class's
 * callSingle or callCompletable. List and detail responses pass through the injected mappers; null
 * or empty payloads become domain errors. Create, clone and edit paths supply a 400/409 predicate
 * and a handler that turns those HTTP codes into InvalidRoleNameException or
 * RoleAlreadyExistsException, using the message parsed from the error body.
 */
package eu.soldebex.data.roles

import com.google.gson.Gson
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.BaseErrorResponse
import com.soldebex.domain.entities.CloneRole
import com.soldebex.domain.entities.CreateRole
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.RoleSection
import com.soldebex.domain.entities.UpdateRolesRequest
import com.soldebex.domain.entities.exceptions.EmptyListException
import com.soldebex.domain.entities.exceptions.InvalidRoleNameException
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.entities.exceptions.RoleAlreadyExistsException
import com.soldebex.domain.roles.RolesDataSource

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.CloneRoleRequest
import eu.soldebex.data.entities.CreateRoleRequest
import eu.soldebex.data.entities.CreateRoleResponse
import eu.soldebex.data.entities.EditRoleRequest
import eu.soldebex.data.entities.RoleDetailsResponse
import eu.soldebex.data.entities.RoleRemote
import eu.soldebex.data.entities.RoleRemoteSection
import eu.soldebex.data.entities.RolesListResponse

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.HttpException

/**
 * The section mapper converts a whole list response in one call, and the role mapper converts a
 * single role detail payload.
 */
class RolesRemoteDataSource(
    private val rolesApi: RolesApi,
    private val remoteRoleSectionModelMapper: ModelMapper<List<RoleRemoteSection>, List<RoleSection>>,
    private val remoteRoleModelMapper: ModelMapper<RoleRemote, Role>
) : BaseRemoteDataSource(), RolesDataSource {

    /**
     * Empty or null data comes out as EmptyListException through handleLoadRoles, not as an empty
     * list.
     */
    override fun loadInstitutionRoles(instituteId: String): Single<List<RoleSection>> =
        callSingle(rolesApi.loadInstitutionRoles(instituteId).flatMap { handleLoadRoles(it) })

    /**
     * The endpoint is called without arguments, and the result goes through the same empty-list
     * check as the institution variant.
     */
    override fun loadCompanyRoles(page: Int): Single<List<RoleSection>> =
        callSingle(rolesApi.loadCompanyRoles().flatMap { handleLoadRoles(it) })

    override fun loadCompanyRole(roleId: String): Single<Role> =
        callSingle(rolesApi.loadCompanyRole(roleId).flatMap { handleLoadRole(it) })

    /**
     * Here the error mapping is attached with onErrorResumeNext after callSingle, so every error
     * reaching that point goes to handleCreateRoleError. Codes other than 400/409 and non-HTTP
     * errors are re-emitted unchanged. For example, a 409 whose body message is "taken" becomes
     * RoleAlreadyExistsException("taken").
     */
    override fun createCompanyRole(roleName: String): Single<CreateRole> =
        callSingle(
            rolesApi.createCompanyRole(CreateRoleRequest(roleName))
                .flatMap { handleCreateRole(it) }
        )
            .onErrorResumeNext(::handleCreateRoleError)

    override fun deleteCompanyRole(roleId: String): Completable =
        callCompletable(rolesApi.deleteCompanyRole(roleId))

    /**
     * A response without data or id yields CloneRole(""). The handler passed here re-emits the
     * error as is, so unlike cloneInstituteRole no domain exception is produced.
     */
    override fun cloneCompanyRole(roleId: String, roleName: String, institution_id: String): Single<CloneRole> =
        callSingle(
            rolesApi.cloneCompanyRole(CloneRoleRequest(roleName), roleId)
                .flatMap { Single.just(CloneRole(it.data?.id ?: "")) },
            ::shouldHandleEditRoleError,
            { Single.error(it) }
        )

    /**
     * 400 and 409 responses are routed to handleEditRoleError, which maps them to the role-name
     * exceptions.
     */
    override fun editCompanyRole(roleId: String, roleName: String): Completable =
        callCompletable(
            rolesApi.editCompanyRole(EditRoleRequest(roleName), roleId),
            ::shouldHandleEditRoleError,
            ::handleEditRoleError
        )

    override fun removeCompanyRoleUser(roleId: String, userId: String): Completable =
        callCompletable(rolesApi.removeCompanyRoleUser(roleId, userId))

    override fun assignCompanyRoleToUser(roleId: String, userId: String): Completable =
        callCompletable(
            rolesApi.assignCompanyRoleToUser(roleId, userId),
            ::shouldHandleEditRoleError,
            ::handleEditRoleError
        )

    /**
     * The builder gets exactly one role entry, and only its roles list is sent as the bulk-update
     * body.
     */
    override fun updateCompanyRolePermissions(roleId: String, permissions: List<Permission>): Completable =
        callCompletable(
            rolesApi.companyRoleBulkUpdate(
                UpdateRolesRequest.Builder().addRole(roleId, permissions).build().roles
            )
        )

    override fun loadInstituteRoles(page: Int): Single<List<RoleSection>> =
        callSingle(rolesApi.loadInstituteRoles().flatMap { handleLoadRoles(it) })

    override fun loadInstituteRole(roleId: String, instituteId: String): Single<Role> =
        callSingle(rolesApi.loadInstituteRole(roleId, instituteId).flatMap { handleLoadRole(it) })

    /**
     * The request body carries instituteId alongside the name. Errors are filtered by
     * shouldHandleCrateRoleError before reaching handleCreateRoleError.
     */
    override fun createInstituteRole(roleName: String, instituteId: String): Single<CreateRole> =
        callSingle(
            rolesApi.createInstituteRole(CreateRoleRequest(roleName, instituteId))
                .flatMap { handleCreateRole(it) },
            ::shouldHandleCrateRoleError,
            ::handleCreateRoleError
        )

    override fun deleteInstituteRole(roleId: String, instituteId: String): Completable =
        callCompletable(rolesApi.deleteInstituteRole(roleId, instituteId))

    /**
     * A missing id maps to an empty string, as in the company variant. 400/409 errors are mapped
     * by the clone-specific handler.
     */
    override fun cloneInstituteRole(roleId: String, roleName: String, institution_id: String): Single<CloneRole> =
        callSingle(
            rolesApi.cloneInstituteRole(CloneRoleRequest(roleName), roleId)
                .flatMap { Single.just(CloneRole(it.data?.id ?: "")) },
            ::shouldHandleCloneRoleError,
            ::handleCloneRoleError
        )

    override fun editInstituteRole(
        roleId: String,
        instituteId: String,
        roleName: String
    ): Completable = callCompletable(
        rolesApi.editInstituteRole(EditRoleRequest(roleName), roleId, instituteId),
        ::shouldHandleEditRoleError,
        ::handleEditRoleError
    )

    override fun removeInstituteRoleUser(roleId: String, userId: String): Completable =
        callCompletable(rolesApi.removeInstituteRoleUser(roleId, userId))

    /**
     * No error predicate is passed here, unlike assignCompanyRoleToUser.
     */
    override fun assignInstituteRoleToUser(roleId: String, userId: String): Completable =
        callCompletable(rolesApi.assignInstituteRoleToUser(roleId, userId))

    /**
     * instituteId is passed as a separate argument, and the body is the single-role list built the
     * same way as for company roles.
     */
    override fun updateInstituteRolePermissions(
        roleId: String,
        instituteId: String,
        permissions: List<Permission>
    ): Completable = callCompletable(
        rolesApi.instituteRoleBulkUpdate(
            instituteId,
            UpdateRolesRequest.Builder().addRole(roleId, permissions).build().roles
        )
    )

    override fun saveRoles(roles: List<RoleSection>): Completable {
        TODO("not implemented")
    }

    override fun saveRole(role: Role): Completable {
        TODO("not implemented")
    }

    /**
     * Both a null and an empty list fail with EmptyListException carrying an empty message.
     * Otherwise the whole list is mapped at once.
     */
    private fun handleLoadRoles(response: RolesListResponse): Single<List<RoleSection>> {
        val data = response.data
        if (data == null || data.isEmpty()) {
            return Single.error(EmptyListException(""))
        }
        return Single.just(remoteRoleSectionModelMapper.mapFrom(data))
    }

    /**
     * A missing data object fails with ParseResponseException instead of reaching the mapper.
     */
    private fun handleLoadRole(response: RoleDetailsResponse): Single<Role> {
        val data = response.data
        if (data == null) {
            return Single.error(ParseResponseException())
        }
        return Single.just(remoteRoleModelMapper.mapFrom(data))
    }

    /**
     * If data is null, the !! throws a NullPointerException inside the caller's flatMap, and
     * RxJava delivers that as an error of the Single. A null id becomes "".
     */
    private fun handleCreateRole(response: CreateRoleResponse): Single<CreateRole> {

        return Single.just(
            CreateRole(
                response.data!!.id ?: ""
            )
        )
    }

    /**
     * True only for an HttpException with status 400 or 409.
     */
    private fun shouldHandleCrateRoleError(throwable: Throwable) =
        ((throwable is HttpException) && (throwable.code() == 400 || throwable.code() == 409))

    /**
     * The error body is read with string() and parsed by Gson. A missing body gives a null string,
     * fromJson then returns null, and the message falls back to "". Only 400 and 409 are
     * rewrapped; everything else is re-emitted unchanged.
     */
    private fun handleCreateRoleError(throwable: Throwable): Single<CreateRole> {
        if (throwable is HttpException) {
            val errorResponse = Gson().fromJson(
                throwable.response()?.errorBody()?.string(),
                BaseErrorResponse::class.java
            )
            return when (throwable.code()) {
                400 -> Single.error(InvalidRoleNameException(errorResponse?.message ?: ""))
                409 -> Single.error(
                    RoleAlreadyExistsException(
                        errorResponse?.message ?: ""
                    )
                )
                else -> Single.error(throwable)
            }
        }
        return Single.error(throwable)
    }

    /**
     * This check is identical to shouldHandleCrateRoleError and is used only by
     * cloneInstituteRole.
     */
    private fun shouldHandleCloneRoleError(throwable: Throwable) =
        ((throwable is HttpException) && (throwable.code() == 400 || throwable.code() == 409))

    /**
     * This mirrors handleCreateRoleError but is typed for CloneRole. For example, a 400 with
     * message "bad" yields InvalidRoleNameException("bad").
     */
    private fun handleCloneRoleError(throwable: Throwable): Single<CloneRole> {
        if (throwable is HttpException) {
            val errorResponse = Gson().fromJson(
                throwable.response()?.errorBody()?.string(),
                BaseErrorResponse::class.java
            )
            return when (throwable.code()) {
                400 -> Single.error(InvalidRoleNameException(errorResponse?.message ?: ""))
                409 -> Single.error(
                    RoleAlreadyExistsException(
                        errorResponse?.message ?: ""
                    )
                )
                else -> Single.error(throwable)
            }
        }
        return Single.error(throwable)
    }

    /**
     * The same 400/409 test is shared by editCompanyRole, assignCompanyRoleToUser,
     * editInstituteRole and cloneCompanyRole.
     */
    private fun shouldHandleEditRoleError(throwable: Throwable) =
        ((throwable is HttpException) && (throwable.code() == 400 || throwable.code() == 409))


    /**
     * This is the Completable counterpart of the create and clone handlers, with the same body
     * parsing, the same empty-message fallback and the same pass-through for other codes.
     */
    private fun handleEditRoleError(throwable: Throwable): Completable {
        if (throwable is HttpException) {
            val errorResponse = Gson().fromJson(
                throwable.response()?.errorBody()?.string(),
                BaseErrorResponse::class.java
            )
            return when (throwable.code()) {
                400 -> Completable.error(InvalidRoleNameException(errorResponse?.message ?: ""))
                409 -> Completable.error(
                    RoleAlreadyExistsException(
                        errorResponse?.message ?: ""
                    )
                )
                else -> Completable.error(throwable)
            }
        }
        return Completable.error(throwable)
    }
}
