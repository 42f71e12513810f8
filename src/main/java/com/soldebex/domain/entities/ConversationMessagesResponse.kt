/*
 * Holds one page of conversation message data along with its paging figures. It can be built
 * directly or through the nested Builder, whose chained setters each store one value and return
 * the same Builder until build() copies all six values into a new response.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Domain conversation messages response
 */
data class ConversationMessagesResponse(val conversationMessageData: ConversationMessagesData?,
                                        val from: Int = -1,
                                        val lastPage: Int = -1,
                                        val perPage: Int = -1,
                                        val to: Int = -1,
                                        val total: Int = -1) {

    /**
     * Represent Builder
     */
    class Builder : IBuilder<ConversationMessagesResponse> {

        private var conversationMessageData: ConversationMessagesData? = null
        /**
         * Every paging field starts at -1, matching the constructor defaults, so any figure never
         * set on the Builder comes out as -1 in the built response.
         */
        private var from: Int = -1
        private var lastPage: Int = -1
        private var perPage: Int = -1
        private var to: Int = -1
        private var total: Int = -1


        fun conversationMessageData(conversationMessageData: ConversationMessagesData?) =
                apply { this.conversationMessageData = conversationMessageData }

        fun from(from: Int) = apply { this.from = from }

        fun lastPage(lastPage: Int) = apply { this.lastPage = lastPage }

        fun perPage(perPage: Int) = apply { this.perPage = perPage }

        fun to(to: Int) = apply { this.to = to }

        fun total(total: Int) = apply { this.total = total }

        /**
         * Values are passed by position in the constructor's order, and the five Int fields share
         * a type, so reordering either list would silently swap figures.
         */
        override fun build() = ConversationMessagesResponse(conversationMessageData,
                from, lastPage, perPage, to, total)
    }
}
