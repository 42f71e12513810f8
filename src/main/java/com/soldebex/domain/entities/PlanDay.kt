/*
 * Holds one day of a plan as an immutable value: its number, names, start and end times both raw
 * and preformatted, and its sessions and items. The nested Builder collects these values step by
 * step, and build creates the instance.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class PlanDay(
    val dayNumber: Int,
    val name: String,
    val abbreviation: String,
    val startTime: Long,
    val endTime: Long,
    val startTimeFormatted: String,
    val endTimeFormatted: String,
    val sessions: List<PlanSession>,
    val items: List<PlanItem>
) {

    /**
     * Each setter replaces one field and returns this builder through apply, so calls chain in any
     * order. Any field never set keeps its default below when build runs.
     */
    class Builder : IBuilder<PlanDay> {
        private var dayNumber: Int = 0
        private var name: String = ""
        private var abbreviation: String = ""
        private var startTime: Long = 0
        private var endTime: Long = 0
        private var startTimeFormatted: String = ""
        private var endTimeFormatted: String = ""
        private var sessions: List<PlanSession> = emptyList()
        private var items: List<PlanItem> = emptyList()

        fun dayNumber(dayNumber: Int) = apply { this.dayNumber = dayNumber }
        fun name(name: String) = apply { this.name = name }
        fun abbreviation(abbreviation: String) = apply { this.abbreviation = abbreviation }
        fun startTime(startTime: Long) = apply { this.startTime = startTime }
        fun endTime(endTime: Long) = apply { this.endTime = endTime }
        fun startTimeFormatted(startTimeFormatted: String) =
            apply { this.startTimeFormatted = startTimeFormatted }

        fun endTimeFormatted(endTimeFormatted: String) =
            apply { this.endTimeFormatted = endTimeFormatted }

        fun sessions(sessions: List<PlanSession>) = apply { this.sessions = sessions }
        fun items(items: List<PlanItem>) = apply { this.items = items }

        /**
         * Passes the fields by position, so their order here must follow the constructor's
         * parameter order; reordering would silently swap the two Long times or the string fields.
         * The lists are handed over as given.
         */
        override fun build() = PlanDay(
            dayNumber,
            name,
            abbreviation,
            startTime,
            endTime,
            startTimeFormatted,
            endTimeFormatted,
            sessions,
            items
        )

    }
}
