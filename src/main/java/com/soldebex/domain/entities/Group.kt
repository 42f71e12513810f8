/*
 * A group's id, name and avatar, with a fluent builder whose unset fields stay as empty strings.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class Group(
    val id: String = "",
    val name: String = "",
    val avatar: String = ""
) {

    class Builder : IBuilder<Group> {
        private var id: String = ""
        private var name: String = ""
        private var avatar: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun avatar(avatar: String) = apply { this.avatar = avatar }

        /**
         * Fields are passed by position in constructor order.
         */
        override fun build() = Group(id, name, avatar)
    }
}
