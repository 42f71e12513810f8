/*
 * Groups a list of InstituteSetting entries under its own id, name and key, built with a chained
 * Builder whose defaults are empty strings and an empty list.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InstituteSettings(
        val id: String = "",
        val name: String = "",
        val key: String = "",
        val settings : List<InstituteSetting> = listOf()
) {

    class Builder : IBuilder<InstituteSettings> {
        private var id = ""
        private var name = ""
        private var key = ""
        private var settings : List<InstituteSetting> = listOf()

        fun id(id : String) = apply { this.id = id }
        fun name(name : String) = apply { this.name = name }
        fun key(key : String) = apply { this.key = key }
        /**
         * Keeps the passed list reference, and build() hands that same reference on.
         */
        fun settings(settings : List<InstituteSetting>) = apply { this.settings = settings }

        override fun build() = InstituteSettings(id, name, key, settings)

    }

}
