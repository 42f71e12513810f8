/*
 * Holds one selectable filter entry made of a display name, a code, a selection flag and an
 * integer type, and the companion object defines string code constants. Equality and hashing look
 * only at filterCode, so entries with the same code count as one. Every field is mutable. The
 * nested Builder sets fields one call at a time and then creates the entry through the
 * constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

class StatusesFilterModel(
    var filterName: String,
    var filterCode: String,
    var isSelected: Boolean = false,
    var type: Int
) {

    companion object {

        const val MOOD = "mood"
        const val CHECK = "check"
        const val SLEEP = "sleep"
        const val TOILET_VISIT = "toilet_visit"
        const val OUCH = "ouch"
        const val SICK = "sick"
        const val MEAL = "meal"
        const val BUS = "bus"
        const val TRIP = "trip"
        const val VACATION = "vacation"
        const val MEETING = "meeting"
        const val HAS_CHILD_SICK = "has_child_sick"
    }

    /**
     * Name, selection and type are ignored here, so a set or a distinct() call keeps only the
     * first entry for each code.
     */
    override fun equals(other: Any?): Boolean =
        other != null && other is StatusesFilterModel && this.filterCode == other.filterCode

    /**
     * Uses only filterCode, so any two equal entries get the same hash.
     */
    override fun hashCode(): Int {
        return filterCode.hashCode()
    }

    class Builder : IBuilder<StatusesFilterModel> {

        private var isSelected: Boolean = false
        private var filterName = ""
        private var filterCode = ""
        /**
         * If a setter is never called, the built entry has type -1, an empty name and code, and is
         * unselected.
         */
        private var type = -1

        fun type(type: Int) = apply { this.type = type }
        fun filterName(filterName: String) = apply { this.filterName = filterName }
        fun filterCode(filterCode: String) = apply { this.filterCode = filterCode }
        fun isSelected(isSelected: Boolean) = apply { this.isSelected = isSelected }
        override fun build(): StatusesFilterModel =
            StatusesFilterModel(filterName, filterCode, isSelected, type)
    }
}
