/*
 * Carries a children value, a staff value and a start and end time for a vacation overlap check,
 * assembled through a chained builder. Each setter stores one field and returns the builder, and
 * build copies the current fields into a new request.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class CheckVacationsOverLappingRequest(
    val children: String,
    val staff: String,
    val startDate: Long,
    val endDate: Long,
) {
    class Builder : IBuilder<CheckVacationsOverLappingRequest> {

        private var children: String = ""
        private var staff: String = ""
        /**
         * Dates never set stay at -1 in the built request. Build neither checks them nor compares
         * start with end.
         */
        private var startDate: Long = -1
        private var endDate: Long = -1

        fun children(children: String): Builder {
            this.children = children
            return this
        }

        fun staff(staff: String): Builder {
            this.staff = staff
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


        override fun build(): CheckVacationsOverLappingRequest {

            return CheckVacationsOverLappingRequest(
                children,
                staff,
                startDate,
                endDate
            )
        }
    }
}
