/*
 * Describes an invoice by a due date, a start/end window, an optional month and a free-form status
 * string. It is built through a chained Builder whose defaults are zero, empty or null.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class Invoice(
    val id: String,
    val dueDate: Long,
    val startDate: Long,
    val endDate: Long,
    val month: Int?,
    val status: String
) {

    /**
     * Returns true exactly when month is non-null, so an invoice built without month(...) yields
     * false.
     */
    fun isCustomPeriod(): Boolean {
        return month != null
    }
    class Builder : IBuilder<Invoice> {

        private var id: String = ""
        private var dueDate: Long = 0
        private var startDate: Long = 0
        private var endDate: Long = 0
        private var month: Int? = null
        private var status: String = ""

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun dueDate(dueDate: Long): Builder {
            this.dueDate = dueDate
            return this
        }

        fun startDate(startDate: Long): Builder {
            this.startDate = startDate
            return this
        }

        fun endDate(endDate: Long): Builder {
            this.endDate = endDate
            return this
        }

        fun month(month: Int?): Builder {
            this.month = month
            return this
        }

        fun status(status: String): Builder {
            this.status = status
            return this
        }

        /**
         * Arguments are passed by position and must follow the constructor's parameter order.
         */
        override fun build() = Invoice(
            id, dueDate, startDate, endDate, month, status
        )
    }
}
