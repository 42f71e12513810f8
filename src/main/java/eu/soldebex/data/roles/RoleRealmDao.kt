/*
 * Persists roles and role sections in Realm and reads them back, converting between domain objects
 * and Realm entities through the four injected mappers. Saving a role first turns its users and
 * permissions into Realm lists and pairs them, then writes the role record. Saving a section maps
 * each role through mapRole, which builds on the stored copy of that role when one can be loaded.
 * Every operation is deferred, so nothing touches Realm until the returned stream is subscribed.
 */
package eu.soldebex.data.roles

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.RoleSection
import com.soldebex.domain.entities.RoleUser
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryAllAsSingle
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.save
import eu.soldebex.data.realm.entities.PermissionRealm
import eu.soldebex.data.realm.entities.RoleRealm
import eu.soldebex.data.realm.entities.RoleSectionRealm
import eu.soldebex.data.realm.entities.RoleUserRealm
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.realm.RealmList

class RoleRealmDao(private val roleRealmModelMapper: ModelMapper<RoleRealm, Role>,
                   private val roleSectionRealmModelMapper: ModelMapper<RoleSectionRealm, RoleSection>,
                   private val roleUserModelMapper: ModelMapper<RoleUserRealm, RoleUser>,
                   private val permissionModelMapper: ModelMapper<PermissionRealm, Permission>) : RoleDao {

    /**
     * Returns a Completable that writes only after the mapped users and permissions arrive as one
     * pair. An empty users or permissions list is stored as an empty list, not skipped.
     */
    override fun saveRole(id: String, name: String, companyId: String, institutionId: String, usersCount: Int, users: List<RoleUser>, permissions: List<Permission>): Completable {
        return mapUsersAndPermissions(users, permissions)
                .flatMapCompletable {
                    Completable.fromAction {
                        RoleRealm(id = id, name = name, companyId = companyId, instituteId = institutionId,
                                usersCount = usersCount, users = it.first, permissions = it.second).save()
                    }
                }

    }

    /**
     * Each role is mapped one by one, collected into a single list, and then wrapped in a
     * RealmList, because the section entity takes that type. If no roles are given, the section is
     * saved with an empty list.
     */
    override fun saveRoleSection(name: String, roles: List<Role>): Completable {
        return Observable.fromIterable(roles)
                .flatMap(this::mapRole)
                .toList()
                .flatMap {
                    val realmRoles = RealmList<RoleRealm>()
                    realmRoles.addAll(it)
                    Single.just(realmRoles)
                }
                .flatMapCompletable {
                    Completable.fromAction {
                        RoleSectionRealm(name, it).save()
                    }
                }
    }

    /**
     * Merge subscribes to every section save and completes once all of them finish. An empty list
     * completes at once. The first error ends the merged stream.
     */
    override fun saveRoleSections(roleSections: List<RoleSection>): Completable {
        return Completable.merge(roleSections.map { saveRoleSection(it.name, it.roles) })
    }

    override fun updateRolePermissions(id: String, permissions: List<Permission>): Completable {
        TODO("not implemented")
    }

    /**
     * Each stored section is converted with the section mapper. An empty store gives an empty
     * list.
     */
    override fun loadRoles(): Single<List<RoleSection>> {
        return RoleSectionRealm().queryAllAsSingle()
                .flatMap {
                    Single.just(it.map { roleSectionRealmModelMapper.mapFrom(it) })
                }
    }

    /**
     * When no role has this id, queryFirst gives null, and fromCallable turns that into an error
     * instead of a value. mapRole depends on this error to choose its fallback.
     */
    override fun loadRole(id: String): Single<Role> {
        return Single.fromCallable { RoleRealm().queryFirst { equalTo("id", id) } }
                .flatMap {
                    Single.just(roleRealmModelMapper.mapFrom(it))
                }
    }

    override fun deleteRole(id: String): Completable {
        return Completable.fromAction {
            RoleRealm().delete { equalTo("id", id) }
        }
    }

    /**
     * Clears roles and then sections. It does not delete user or permission entities.
     */
    override fun deleteAll(): Completable {
        return Completable.fromAction {
            RoleRealm().deleteAll()
            RoleSectionRealm().deleteAll()
        }
    }


    // Updates the stored role with the given values; if it can't be loaded, maps the given role as is.
    private fun mapRole(role: Role): Observable<RoleRealm> {
        // Only name, company, institute and user count are overwritten on the loaded role. Its
        // stored users and permissions are kept.
        return loadRole(role.id)
                .flatMapObservable {
                    Observable.fromCallable {
                        it.name = role.name
                        it.companyId = role.companyId
                        it.instituteId = role.instituteId
                        it.usersCount = role.usersCount
                        roleRealmModelMapper.mapTo(it)
                    }
                }
                .onErrorResumeNext { _: Throwable ->
                    Observable.fromCallable { roleRealmModelMapper.mapTo(role) }
                }

    }

    /**
     * Each source emits exactly one list, so zip emits a single pair. saveRole reads the users
     * from first and the permissions from second.
     */
    private fun mapUsersAndPermissions(users: List<RoleUser>, permissions: List<Permission>): Observable<Pair<RealmList<RoleUserRealm>, RealmList<PermissionRealm>>> {
        return Observable.zip(mapUsers(users), mapPermissions(permissions), BiFunction { mappedUsers: RealmList<RoleUserRealm>, mappedPermissions: RealmList<PermissionRealm> ->
            Pair(mappedUsers, mappedPermissions)
        })
    }

    /**
     * The RealmList is created without a Realm, so it only holds the mapped items until the owning
     * role is saved.
     */
    private fun mapUsers(users: List<RoleUser>): Observable<RealmList<RoleUserRealm>> {
        return Observable.just(users)
                .flatMap {
                    val realmList = RealmList<RoleUserRealm>()
                    realmList.addAll(it.map { it.mapToWith(roleUserModelMapper) })
                    Observable.just(realmList)
                }
    }

    /**
     * This works the same way as mapUsers, but uses the permission mapper.
     */
    private fun mapPermissions(permissions: List<Permission>): Observable<RealmList<PermissionRealm>> {
        return Observable.just(permissions)
                .flatMap {
                    val realmList = RealmList<PermissionRealm>()
                    realmList.addAll(it.map { it.mapToWith(permissionModelMapper) })
                    Observable.just(realmList)
                }
    }
}
