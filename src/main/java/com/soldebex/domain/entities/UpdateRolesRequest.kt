package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Request to update roles with their permissions.
 */
data class UpdateRolesRequest(
    val roles: List<UpdateRoleItem>
) {
    class UpdateRoleItem(
        val id: String,
        val permissions: List<Int>
    )

    /**
     * Roles are kept in a map keyed by id, so adding the same id twice keeps only the last
     * permission list.
     */
    class Builder : IBuilder<UpdateRolesRequest> {
        private var roles: Map<String, List<Int>> = mutableMapOf()

        /**
         * The cast works because roles is always a mutable map; roles() stores a mutable copy of
         * the map it is given.
         */
        fun addRole(id: String, permissions: List<Permission>) = apply {
            // Permission ids are stored as their numeric values
            (roles as MutableMap)[id] = permissions.map { it.id.toInt() }
        }

        fun roles(roles: Map<String, List<Int>>) = apply {
            this.roles = roles.toMutableMap()
        }

        /**
         * Output order follows the map's iteration order, which is insertion order for the default
         * map.
         */
        override fun build(): UpdateRolesRequest = UpdateRolesRequest(
            roles = roles.map { (id, permissions) ->
                UpdateRoleItem(id = id, permissions = permissions)
            }
        )
    }
}
