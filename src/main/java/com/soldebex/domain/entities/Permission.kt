/*
 * A permission with id, name, code and label, created either through the Builder or through the
 * fixed test list.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class Permission(
    val id: String = "",
    val name: String = "",
    val code: String = "",
    val label: String = ""
) {

    class Builder : IBuilder<Permission> {
        private var id: String = ""
        private var name: String = ""
        private var code: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun code(code: String) = apply { this.code = code }

        /**
         * The Builder has no setter for label, so permissions built here always have an empty
         * label.
         */
        override fun build() = Permission(id, name, code)
    }

    class TestBuilder {
        companion object {
            /**
             * A fixed one-item list, which Role.TestBuilder uses for its sample role.
             */
            fun buildList() = listOf(Permission("1", "Permission", "permission_code"))
        }
    }
}
