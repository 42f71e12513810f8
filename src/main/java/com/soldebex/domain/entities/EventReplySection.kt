/*
 * Groups EventReply entries under a section name and a free-text type label, made directly or
 * through a chained Builder. TestBuilder builds one section from the two sample replies of
 * EventReply.TestBuilder.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class EventReplySection(
        val name: String = "",
        val type: String = "",
        val users: List<EventReply> = emptyList()) {


    /**
     * The builder's defaults match the constructor's defaults. users keeps the list reference
     * exactly as passed in.
     */
    class Builder: IBuilder<EventReplySection>{
        private var name:String = ""
        private var type:String = ""
        private var users:List<EventReply> = emptyList()

        fun name(name:String):Builder{
            this.name = name
            return this
        }

        fun type(type:String):Builder{
            this.type = type
            return this
        }

        fun users(users:List<EventReply>):Builder{
            this.users = users
            return this
        }

        override fun build(): EventReplySection {
            return EventReplySection(name, type, users)
        }
    }

    class TestBuilder{
        companion object{

            fun buildNormalSection():EventReplySection{
                return Builder()
                        .name("Elephants")
                        .type("Class")
                        .users(EventReply.TestBuilder.buildList())
                        .build()
            }

            /**
             * Returns a list holding the one sample section.
             */
            fun buildList():List<EventReplySection>{
                return listOf(buildNormalSection())
            }

        }
    }

}
