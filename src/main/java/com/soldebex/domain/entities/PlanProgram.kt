/*
 * Holds the start and end values of a plan program, filled in through a chained Builder whose
 * dates default to 0.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class PlanProgram(
    val startDate: Long,
    val endDate: Long
) {
    class Builder : IBuilder<PlanProgram> {

        private var startDate: Long = 0

        private var endDate: Long = 0

        fun startDate(startDate: Long): Builder {
            this.startDate = startDate
            return this
        }

        fun endDate(endDate: Long): Builder {
            this.endDate = endDate
            return this
        }

        /**
         * Both values are copied as given, without comparing them to each other.
         */
        override fun build() = PlanProgram(
            startDate,
            endDate
        )
    }
}
