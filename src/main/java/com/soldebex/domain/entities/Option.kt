/*
 * Holds an option with an id, a name and lists of permission and setting strings, made by the
 * constructor or by a chainable Builder in which only id has no default.
 */
package com.soldebex.domain.entities

import com.soldebex.domain.options.OptionId

import eu.soldebex.core.domain.entities.IBuilder

import kotlin.properties.Delegates

data class Option(
    val id: OptionId,
    val name: String = "",
    val permissions: List<String> = listOf(),
    val settings: List<String> = listOf()
) {
    class Builder : IBuilder<Option> {

        /**
         * Delegates.notNull makes build() throw IllegalStateException if id(...) was never called
         * before it.
         */
        private var id by Delegates.notNull<OptionId>()
        private var name: String = ""
        private var permissions:  List<String> = listOf()
        private var settings:  List<String> = listOf()

        fun id(id: OptionId) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun permissions(permissions: List<String>) = apply { this.permissions = permissions }
        fun settings(settings: List<String>) = apply { this.settings = settings }

        override fun build() = Option(
            id = this.id,
            name = this.name,
            permissions = this.permissions,
            settings = this.settings
        )

    }
}
