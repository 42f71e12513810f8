/*
 * Describes a tool by id and name, whether it counts as an app, and optional permission and
 * settings string lists. The constructor requires name and isApp, while the builder supplies
 * defaults for every field.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class Tool(
    val id: Int = 0,
    val name: String,
    val isApp: Boolean,
    val permissions: List<String>? = emptyList(),
    val settings: List<String>? = emptyList()
) {

    /**
     * Defaults let build succeed with nothing set, giving id 0, an empty name, isApp false and
     * empty lists; the permission setter fills the permissions property, and null lists never come
     * from here.
     */
    class Builder : IBuilder<Tool> {

        private var id: Int = 0
        private var name: String = ""
        private var isApp: Boolean = false
        private var permission: List<String> = emptyList()
        private var settings: List<String> = emptyList()

        fun id(id: Int) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun isApp(isApp: Boolean) = apply { this.isApp = isApp }
        fun permission(permission: List<String>) = apply { this.permission = permission }
        fun settings(settings: List<String>) = apply { this.settings = settings }

        override fun build(): Tool =
            Tool(
                id = this.id,
                name = this.name,
                isApp = this.isApp,
                permissions = this.permission,
                settings = this.settings
            )
    }
}
