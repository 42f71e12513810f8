/*
 * Holds a permissions group as a data class with mutable id, name and permission list, all
 * defaulting to empty. A chained Builder fills the same three fields and turns them into an
 * instance. TestBuilder returns a fixed one-group list for tests.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class PermissionsGroup(
    var id: String = "",
    var name: String = "",
    var permissions: List<Permission> = emptyList(),
) {
    /**
     * Each setter overwrites one field and returns this same Builder so calls chain; a repeated
     * call keeps the last value, and unset fields stay empty.
     */
    class Builder : IBuilder<PermissionsGroup> {
        private var id: String = ""
        private var name: String = ""
        private var permissions: List<Permission> = emptyList()
        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun permissions(permissions: List<Permission>): Builder {
            this.permissions = permissions
            return this
        }

        override fun build(): PermissionsGroup {
            return PermissionsGroup(id, name, permissions)
        }
    }


    class TestBuilder {
        companion object {
            /**
             * Builds one group with id "1" whose permissions are whatever
             * Permission.TestBuilder.buildList() returns.
             */
            fun buildList(): List<PermissionsGroup> {
                return listOf(
                    PermissionsGroup(
                        id = "1", name = "PermissionGroup",
                        permissions = Permission.TestBuilder.buildList(),
                    )
                )
            }
        }
    }

}
