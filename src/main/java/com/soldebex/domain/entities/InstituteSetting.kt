/*
 * Describes one named boolean setting with an id, name and key; the Builder starts from the same
 * defaults as the constructor, so unset fields end up empty or false.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * value is a var, so a built setting can be flipped in place.
 */
data class InstituteSetting(
        val id: String = "",
        val name: String = "",
        val key: String = "",
        var value : Boolean = false
) {

    class Builder : IBuilder<InstituteSetting> {
        private var id: String = ""
        private var name: String = ""
        private var key: String = ""
        private var value : Boolean = false

        fun id(id : String) = apply { this.id = id }
        fun name(name : String) = apply { this.name = name }
        fun key(key : String) = apply { this.key = key }
        fun value(value : Boolean) = apply { this.value = value }

        override fun build() = InstituteSetting(id, name, key, value)

    }
}
