/*
 * Realm row for one role, unique by its primary-key id and linking its users and permissions, with
 * a Builder for assembling it.
 */
package eu.soldebex.data.realm.entities

import eu.soldebex.core.domain.entities.IBuilder
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * instituteId is a bare constructor parameter, not a stored property. Its value only initialises
 * institutionId below, so institutionId is the persisted field.
 */
open class RoleRealm(
    @PrimaryKey var id: String = "",
    var name: String = "",
    var companyId: String = "",
    instituteId: String = "",
    var usersCount: Int = 0,
    var users: RealmList<RoleUserRealm> = RealmList(),
    var permissions: RealmList<PermissionRealm> = RealmList()
) : RealmObject() {

    // RoleRealmDao passes it as instituteId, the mappers read and build it as institutionId
    var institutionId: String = instituteId

    /**
     * Builder defaults match the constructor, so unset fields come out as in RoleRealm(), and
     * setters return the builder for chaining.
     */
    class Builder : IBuilder<RoleRealm> {

        private var id: String = ""
        private var name: String = ""
        private var companyId: String = ""
        private var institutionId: String = ""
        private var usersCount: Int = 0
        private var users: RealmList<RoleUserRealm> = RealmList()
        private var permissions: RealmList<PermissionRealm> = RealmList()

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun companyId(companyId: String) = apply { this.companyId = companyId }
        fun institutionId(institutionId: String) = apply { this.institutionId = institutionId }
        fun usersCount(usersCount: Int) = apply { this.usersCount = usersCount }
        fun users(users: RealmList<RoleUserRealm>) = apply { this.users = users }
        fun permissions(permissions: RealmList<PermissionRealm>) = apply { this.permissions = permissions }

        /**
         * The builder's institutionId fills the fourth constructor slot, instituteId, and so lands
         * in the entity's institutionId; for example,
         * Builder().id("r1").institutionId("i9").build().institutionId is "i9". usersCount is
         * passed as given and is not derived from users.size.
         */
        override fun build() = RoleRealm(id, name, companyId, institutionId, usersCount, users, permissions)
    }
}
