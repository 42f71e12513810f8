/*
 * Describes a role with its company and institute ids, its users, a user count and its
 * permissions, all held as vars. The Builder sets the seven values, and TestBuilder uses it to
 * build a fixed sample role.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class Role(
    var id: String = "",
    var name: String = "",
    var companyId: String = "",
    var instituteId: String = "",
    var usersCount: Int = 0,
    var users: List<RoleUser> = emptyList(),
    var permissions: List<Permission> = emptyList()
) {

    class Builder : IBuilder<Role> {
        private var id: String = ""
        private var name: String = ""
        private var companyId: String = ""
        private var instituteId: String = ""
        private var usersCount: Int = 0
        private var users: List<RoleUser> = emptyList()
        private var permissions: List<Permission> = emptyList()

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun companyId(companyId: String) = apply { this.companyId = companyId }
        fun instituteId(instituteId: String) = apply { this.instituteId = instituteId }
        /**
         * usersCount is stored as given and is not derived from users, so the two can disagree.
         */
        fun usersCount(usersCount: Int) = apply { this.usersCount = usersCount }
        fun users(users: List<RoleUser>) = apply { this.users = users }
        fun permissions(permissions: List<Permission>) = apply { this.permissions = permissions }

        override fun build() = Role(id, name, companyId, instituteId, usersCount, users, permissions)
    }

    class TestBuilder {
        companion object {
            /**
             * Builds id 1, name Admin, companyId 1 and usersCount 1, with Permission.TestBuilder's
             * single permission. It leaves instituteId empty and users empty, even though
             * usersCount is 1.
             */
            fun buildNormalRole() = Builder()
                .id("1")
                .name("Admin")
                .companyId("1")
                .usersCount(1)
                .permissions(Permission.TestBuilder.buildList())
                .build()
        }
    }
}
