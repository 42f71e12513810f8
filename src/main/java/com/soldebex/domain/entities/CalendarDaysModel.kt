/*
 * One calendar day and its items. Builder sets only calendarDayItems, so days it builds always
 * have an empty date, week and year.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class CalendarDaysModel(
    val date: String = "",
    val week: String = "",
    val year: String = "",
    val calendarDayItems: List<CalendarDayItemsModel> = listOf()
) {

    class Builder : IBuilder<CalendarDaysModel> {
        private var calendarDayItems: List<CalendarDayItemsModel> = listOf()

        fun calendarDayItems(calendarDayItems: List<CalendarDayItemsModel>) =
            apply { this.calendarDayItems = calendarDayItems }

        /**
         * The named argument fills calendarDayItems and leaves the three strings at their
         * defaults.
         */
        override fun build(): CalendarDaysModel = CalendarDaysModel(calendarDayItems = calendarDayItems)
    }
}
