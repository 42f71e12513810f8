/*
 * Pairs a display name with a day number, where -1 means no day was set; Builder fills both
 * through chained setters.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class WeekStart(val name: String = "", val day: Int = -1) {

    /**
     * String conversion shows only the name and leaves out the day.
     */
    override fun toString(): String {
        return name
    }

    class Builder : IBuilder<WeekStart> {
        private var name: String = ""
        private var day: Int = -1

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun day(day: Int): Builder {
            this.day = day
            return this
        }

        override fun build(): WeekStart {
            return WeekStart(name, day)
        }
    }
}
