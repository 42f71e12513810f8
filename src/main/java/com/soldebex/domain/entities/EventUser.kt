/*
 * Holds an event user as four strings, each empty by default. A builder sets them one at a time,
 * and a test builder returns one fixed sample user.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class EventUser(
    val id: String = "",
    val name: String = "",
    val avatar: String = "",
    val className: String = ""
)  {
    class Builder : IBuilder<EventUser> {
        private var id: String = ""
        private var name: String = ""
        private var avatar: String = ""
        private var className: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun className(className: String) = apply { this.className = className }
        /**
         * Creates the user from the builder's current values, so a later setter call does not
         * change users already built.
         */
        override fun build(): EventUser = EventUser(id, name, avatar, className)
    }

    class TestBuilder {
        companion object {
            /**
             * Sets all four fields through chained setters. buildList wraps this single user in a
             * one-item list.
             */
            fun buildNormalEventUser(): EventUser = Builder().id("1")
                .name("Jane Doe").avatar("avatar").className("Elephants").build()

            fun buildList(): List<EventUser> = listOf(buildNormalEventUser())
        }
    }
}
