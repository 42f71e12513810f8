/*
 * Implements RolesDataSource over two sources of the same interface. Creating, editing, cloning,
 * deleting, assigning and removing roles, and updating permissions, go only to the remote source,
 * and its stream is returned unchanged. Single-role loads and paged company or institute role
 * lists also write the fetched result to the local source before the subscriber sees it. saveRole
 * and saveRoles are the only paths to local storage, and the load methods reach it through them.
 */
package eu.soldebex.data.roles

import com.soldebex.domain.entities.CloneRole
import com.soldebex.domain.entities.CreateRole
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.RoleSection
import com.soldebex.domain.roles.RolesDataSource
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Both parameters have the type RolesDataSource, so the compiler cannot catch them being passed in
 * the wrong order; if they were swapped, every write would hit local storage and every cache save
 * would go to the server.
 */
class RolesRepository(
    private val rolesRemoteDataSource: RolesDataSource,
    private val rolesLocalDataSource: RolesDataSource
) : RolesDataSource {

    override fun editInstituteRole(roleId: String, instituteId: String, roleName: String): Completable {
        return rolesRemoteDataSource.editInstituteRole(roleId, instituteId, roleName)
    }

    override fun editCompanyRole(roleId: String, roleName: String): Completable {
        return rolesRemoteDataSource.editCompanyRole(roleId, roleName)
    }

    override fun loadCompanyRole(roleId: String): Single<Role> {
        // The save blocks on the thread that delivers the remote result, so the role is emitted
        // only after it is stored; if the save fails, the exception thrown in doOnSuccess turns
        // this Single into an error even though the fetch succeeded.
        return rolesRemoteDataSource.loadCompanyRole(roleId).doOnSuccess { role ->
            saveRole(role).blockingAwait()
        }
    }

    override fun deleteCompanyRole(roleId: String): Completable {
        return rolesRemoteDataSource.deleteCompanyRole(roleId)
    }

    override fun deleteInstituteRole(roleId: String, instituteId: String): Completable {
        return rolesRemoteDataSource.deleteInstituteRole(roleId, instituteId)
    }

    override fun cloneCompanyRole(
        roleId: String,
        roleName: String,
        institution_id: String
    ): Single<CloneRole> {
        return rolesRemoteDataSource.cloneCompanyRole(roleId, roleName, institution_id)
    }

    override fun cloneInstituteRole(
        roleId: String,
        roleName: String,
        institution_id: String
    ): Single<CloneRole> {
        return rolesRemoteDataSource.cloneInstituteRole(roleId, roleName, institution_id)
    }

    override fun removeCompanyRoleUser(roleId: String, userId: String): Completable {
        return rolesRemoteDataSource.removeCompanyRoleUser(roleId, userId)
    }

    override fun removeInstituteRoleUser(roleId: String, userId: String): Completable {
        return rolesRemoteDataSource.removeInstituteRoleUser(roleId, userId)
    }

    override fun assignCompanyRoleToUser(roleId: String, userId: String): Completable {
        return rolesRemoteDataSource.assignCompanyRoleToUser(roleId, userId)
    }

    override fun assignInstituteRoleToUser(roleId: String, userId: String): Completable {
        return rolesRemoteDataSource.assignInstituteRoleToUser(roleId, userId)
    }

    override fun createCompanyRole(roleName: String): Single<CreateRole> {
        return rolesRemoteDataSource.createCompanyRole(roleName)
    }

    override fun loadInstituteRole(roleId: String, instituteId: String): Single<Role> {
        return rolesRemoteDataSource.loadInstituteRole(roleId, instituteId).doOnSuccess { role ->
            saveRole(role).blockingAwait()
        }
    }

    override fun loadInstitutionRoles(instituteId: String): Single<List<RoleSection>> {
        // Unlike loadInstituteRoles, this result is not saved locally.
        return rolesRemoteDataSource.loadInstitutionRoles(instituteId)
    }

    override fun createInstituteRole(roleName: String, instituteId: String): Single<CreateRole> {
        return rolesRemoteDataSource.createInstituteRole(roleName, instituteId)
    }

    override fun loadCompanyRoles(page: Int): Single<List<RoleSection>> {
        // Each fetched page is saved through saveRoles as it arrives, under the same blocking and
        // error rules as loadCompanyRole.
        return rolesRemoteDataSource.loadCompanyRoles(page).doOnSuccess { roles ->
            saveRoles(roles).blockingAwait()
        }
    }

    override fun loadInstituteRoles(page: Int): Single<List<RoleSection>> {
        return rolesRemoteDataSource.loadInstituteRoles(page).doOnSuccess { roles ->
            saveRoles(roles).blockingAwait()
        }
    }

    /**
     * Both local writes go through saveRoles and saveRole, so the load methods above pick up any
     * change to how roles are cached.
     */
    override fun saveRoles(roles: List<RoleSection>): Completable {
        return rolesLocalDataSource.saveRoles(roles)
    }

    override fun saveRole(role: Role): Completable {
        return rolesLocalDataSource.saveRole(role)
    }


    /**
     * Permission updates do not touch the local source, so a role saved by an earlier load keeps
     * its old permissions until it is loaded again.
     */
    override fun updateCompanyRolePermissions(roleId: String, permissions: List<Permission>): Completable {
        return rolesRemoteDataSource.updateCompanyRolePermissions(roleId, permissions)
    }

    override fun updateInstituteRolePermissions(
        roleId: String,
        instituteId: String,
        permissions: List<Permission>
    ): Completable {
        return rolesRemoteDataSource.updateInstituteRolePermissions(roleId, instituteId, permissions)
    }

}
