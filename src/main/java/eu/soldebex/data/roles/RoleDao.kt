/*
 * Declares a reactive store for roles and the sections that group them: reads return RxJava Single
 * values and writes and deletes return Completable, so callers subscribe to run each call and
 * learn only of success or error.
 */
package eu.soldebex.data.roles

import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.RoleSection
import com.soldebex.domain.entities.RoleUser

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Access Role and Section for Role entity.
 */
interface RoleDao {

    fun loadRoles(): Single<List<RoleSection>>

    fun loadRole(id: String): Single<Role>

    fun updateRolePermissions(
        id: String,
        permissions: List<Permission>
    ): Completable

    /**
     * Users and permissions default to empty lists, so callers may pass only the scalar fields.
     */
    fun saveRole(
        id: String,
        name: String,
        companyId: String,
        institutionId: String,
        usersCount: Int,
        users: List<RoleUser> = emptyList(),
        permissions: List<Permission> = emptyList()
    ): Completable

    fun saveRoleSection(
        name: String,
        roles: List<Role>
    ): Completable

    fun saveRoleSections(roleSections: List<RoleSection>): Completable

    fun deleteAll(): Completable

    fun deleteRole(id: String): Completable
}
