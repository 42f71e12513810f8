/*
 * Declares role management as paired company-level and institute-level operations for loading,
 * deleting, cloning, editing, creating, assigning and removing users. Calls that read or create
 * data return a Single, while pure writes return a Completable that only signals success or
 * failure. Most institute-level calls also take an instituteId.
 */
package com.soldebex.domain.roles

import com.soldebex.domain.entities.CloneRole
import com.soldebex.domain.entities.CreateRole
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.RoleSection
import io.reactivex.Completable
import io.reactivex.Single

interface RolesDataSource{
    /**
     * Both paged loaders use page 1 when the caller omits it.
     */
    fun loadCompanyRoles(page: Int = 1): Single<List<RoleSection>>
    fun loadInstituteRoles(page: Int = 1): Single<List<RoleSection>>
    /**
     * Unlike loadInstituteRoles, this call is keyed by institute id rather than paged, and it is
     * the one LoadInstitutionsRoles uses.
     */
    fun loadInstitutionRoles(instituteId: String): Single<List<RoleSection>>
    fun loadCompanyRole(roleId: String): Single<Role>
    fun loadInstituteRole(roleId: String, instituteId: String): Single<Role>
    fun saveRole(role: Role): Completable
    fun saveRoles(roles: List<RoleSection>): Completable
    fun deleteCompanyRole(roleId: String): Completable
    fun deleteInstituteRole(roleId: String, instituteId: String): Completable
    fun removeCompanyRoleUser(roleId: String, userId: String): Completable
    fun removeInstituteRoleUser(roleId: String, userId: String): Completable
    /**
     * Both clone calls take the new role name plus an institution_id and return the CloneRole
     * result.
     */
    fun cloneCompanyRole(roleId: String, roleName: String, institution_id: String): Single<CloneRole>
    fun cloneInstituteRole(roleId: String, roleName: String, institution_id: String): Single<CloneRole>
    fun updateCompanyRolePermissions(roleId: String, permissions: List<Permission>): Completable
    /**
     * Watch the argument order: instituteId comes before the permissions here, while
     * editInstituteRole puts roleName after instituteId.
     */
    fun updateInstituteRolePermissions(roleId: String, instituteId: String, permissions: List<Permission>): Completable
    fun assignCompanyRoleToUser(roleId: String, userId: String): Completable
    fun assignInstituteRoleToUser(roleId: String, userId: String): Completable
    fun createCompanyRole(roleName: String): Single<CreateRole>
    fun createInstituteRole(roleName: String, instituteId: String): Single<CreateRole>
    fun editCompanyRole(roleId: String, roleName: String): Completable
    fun editInstituteRole(roleId: String, instituteId: String, roleName: String): Completable
}
