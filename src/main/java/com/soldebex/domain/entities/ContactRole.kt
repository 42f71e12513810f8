/*
 * Describes a role as an immutable data class with a list of permissions, built through a Builder
 * whose chained setters fill private fields that build() copies into the constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ContactRole(
    val id: String = "",
    val roleName: String = "",
    val roleCode: String = "",
    val permissions: List<Permission> = emptyList()
) {

    /**
     * The builder does not apply these codes, so a role's roleCode is whatever code() received, or
     * empty by default.
     */
    companion object {
        const val PARENT_ROLE_CODE = "Parent"
        const val PARENT_FAMILY_CODE = "Family"
        const val PARENT_PICKUP_CODE = "Pickup"
    }

    class Builder : IBuilder<ContactRole> {

        private var id: String = ""
        private var name: String = ""
        private var code: String = ""
        private var permissions: List<Permission> = emptyList()

        fun name(name: String) = apply {
            this.name = name
        }

        fun id(id: String) = apply {
            this.id = id
        }

        fun code(code: String) = apply {
            this.code = code
        }

        fun permissions(permissions: List<Permission>) = apply {
            this.permissions = permissions
        }

        /**
         * The builder names differ from the properties: name() fills roleName and code() fills
         * roleCode.
         */
        override fun build(): ContactRole = ContactRole(
            id = id,
            roleName = name,
            roleCode = code,
            permissions = permissions
        )
    }
}
