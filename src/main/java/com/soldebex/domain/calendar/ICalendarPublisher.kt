/*
 * Publishing side of calendar load and refresh events.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.entities.MenuItemModel

interface ICalendarPublisher {
    fun notifyToLoadCalendar(calendarType: MenuItemModel)
    fun notifyCalendarToRefresh()
}
