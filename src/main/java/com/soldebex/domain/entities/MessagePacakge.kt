/*
 * Groups messages under one date string; the nested builder stores each value through setters that
 * return the builder for chaining, then build creates the package.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class MessagePacakge(
    val date: String = "",
    val messagesList: List<Message> = emptyList()
) {
    class Builder: IBuilder<MessagePacakge> {

        private var date: String = ""

        private var messagesList: List<Message> = emptyList()

        fun date(date: String): Builder {
            this.date = date
            return this
        }

        fun messagesPackages(messagesList: List<Message>): Builder {
            this.messagesList = messagesList
            return this
        }

        /**
         * Any value never set stays an empty string or empty list.
         */
        override fun build(): MessagePacakge {
            return MessagePacakge(
                date,
                messagesList
            )
        }
    }
}
