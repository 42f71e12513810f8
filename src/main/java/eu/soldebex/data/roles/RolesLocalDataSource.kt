/*
 * Serves role data from local storage through the RolesDataSource contract by delegating to
 * RoleDao. Loading company role sections, loading a single company role, updating company role
 * permissions, and saving sections or a single role all go straight to the DAO. Its Single or
 * Completable is returned as is, with one exception: an empty list of company role sections is
 * turned into an error.
 */
package eu.soldebex.data.roles

import com.soldebex.domain.entities.CloneRole
import com.soldebex.domain.entities.CreateRole
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.RoleSection
import com.soldebex.domain.entities.exceptions.EmptyListException
import com.soldebex.domain.roles.RolesDataSource
import io.reactivex.Completable
import io.reactivex.Single

class RolesLocalDataSource(
		private val rolesDao: RoleDao
) : RolesDataSource {

	override fun loadInstitutionRoles(instituteId: String): Single<List<RoleSection>> {
		TODO("not implemented")
	}

	/**
	 * Every stored section is returned whatever page is given. When the DAO emits an empty list,
	 * the Single fails with EmptyListException instead of succeeding. For example, zero stored
	 * sections give onError, while three give success with all three.
	 */
	override fun loadCompanyRoles(page: Int): Single<List<RoleSection>> {
		return rolesDao.loadRoles().flatMap {
			if (it.isNotEmpty()) {
				Single.just(it)
			} else {
				Single.error(EmptyListException(""))
			}
		}
	}

	/**
	 * The id is passed through unchanged, so the result when no role matches depends entirely on
	 * RoleDao.
	 */
	override fun loadCompanyRole(roleId: String): Single<Role> {
		return rolesDao.loadRole(roleId)
	}

	override fun createCompanyRole(roleName: String): Single<CreateRole> {
		TODO("not implemented")
	}

	override fun deleteCompanyRole(roleId: String): Completable {
		TODO("not implemented")
	}

	override fun cloneCompanyRole(roleId: String, roleName: String, institution_id: String): Single<CloneRole> {
		TODO("not implemented")
	}

	override fun editCompanyRole(roleId: String, roleName: String): Completable {
		TODO("not implemented")
	}

	override fun removeCompanyRoleUser(roleId: String, userId: String): Completable {
		TODO("not implemented")
	}

	override fun assignCompanyRoleToUser(roleId: String, userId: String): Completable {
		TODO("not implemented")
	}

	/**
	 * The role id and the full permission list are forwarded to the DAO with named arguments. The
	 * instituteId-based variant does not go through here.
	 */
	override fun updateCompanyRolePermissions(roleId: String, permissions: List<Permission>): Completable {
		return rolesDao.updateRolePermissions(
				id = roleId,
				permissions = permissions
		)
	}

	override fun loadInstituteRoles(page: Int): Single<List<RoleSection>> {
		TODO("not implemented")
	}

	override fun loadInstituteRole(roleId: String, instituteId: String): Single<Role> {
		TODO("not implemented")
	}

	override fun createInstituteRole(roleName: String, instituteId: String): Single<CreateRole> {
		TODO("not implemented")
	}

	override fun deleteInstituteRole(roleId: String, instituteId: String): Completable {
		TODO("not implemented")
	}

	override fun cloneInstituteRole(roleId: String, roleName: String, institution_id: String): Single<CloneRole> {
		TODO("not implemented")
	}

	override fun editInstituteRole(roleId: String, instituteId: String, roleName: String): Completable {
		TODO("not implemented")
	}

	override fun removeInstituteRoleUser(roleId: String, userId: String): Completable {
		TODO("not implemented")
	}

	override fun assignInstituteRoleToUser(roleId: String, userId: String): Completable {
		TODO("not implemented")
	}

	override fun updateInstituteRolePermissions(roleId: String, instituteId: String, permissions: List<Permission>): Completable {
		TODO("not implemented")
	}

	/**
	 * Sections are stored exactly as given. Unlike loadCompanyRoles, no empty check is made, so an
	 * empty list reaches the DAO.
	 */
	override fun saveRoles(roles: List<RoleSection>): Completable {
		return rolesDao.saveRoleSections(
				roleSections = roles
		)
	}

	/**
	 * The domain Role is unpacked into separate DAO arguments, with instituteId passed as
	 * institutionId. Users and permissions are handed over as domain lists, not Realm objects.
	 */
	override fun saveRole(role: Role): Completable {
		return rolesDao.saveRole(
				id = role.id,
				name = role.name,
				companyId = role.companyId,
				institutionId = role.instituteId,
				usersCount = role.usersCount,
				users = role.users,
				permissions = role.permissions
		)
	}

}
