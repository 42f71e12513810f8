/*
 * The author of a two-year check: id, avatar and full name. A Builder with chained setters
 * produces it.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class TwoYearsAuthor(
    val id: String = "",
    val avatar: String = "",
    val fullName: String = ""
) {

    class Builder : IBuilder<TwoYearsAuthor> {
        private var id: String = ""
        private var avatar: String = ""
        private var fullName: String = ""

        fun id(id: String) = apply { this.id = id }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        /**
         * The setter is called name, but it fills fullName.
         */
        fun name(name: String) = apply { this.fullName = name }

        override fun build() = TwoYearsAuthor(id, avatar, fullName)
    }
}
