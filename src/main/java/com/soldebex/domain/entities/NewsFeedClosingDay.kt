/*
 * Holds a closing day's id, reason, start date and end date, which are set once in the
 * constructor. A Builder collects the same four values through chained setters and passes them to
 * that constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

class NewsFeedClosingDay {
    val id: String?
    val reason: String?
    val startDate: String
    val endDate: String

    /**
     * id and reason accept null here, but every default is an empty string.
     */
    constructor(id: String? = "", reason: String? = "", startDate: String = "", endDate: String = "") {
        this.id = id
        this.reason = reason
        this.startDate = startDate
        this.endDate = endDate
    }

    /**
     * The setters take only non-null Strings, so a built instance never has a null id or reason,
     * unlike a direct constructor call.
     */
    class Builder : IBuilder<NewsFeedClosingDay?> {
        private var id: String = ""
        private var reason: String = ""
        private var startDate: String = ""
        private var endDate: String = ""
        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun reason(reason: String): Builder {
            this.reason = reason
            return this
        }

        fun startDate(startDate: String): Builder {
            this.startDate = startDate
            return this
        }

        fun endDate(endDate: String): Builder {
            this.endDate = endDate
            return this
        }

        override fun build(): NewsFeedClosingDay {
            return NewsFeedClosingDay(id, reason, startDate, endDate)
        }
    }
}
