/*
 * Calendar day row for a multi-type adapter, which takes the row kind from type through
 * getItemType; its items are a mutable list.
 */
package eu.soldebex.android.app.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import org.joda.time.LocalDate

class CalendarDayModelView(
    val date: String = "",
    val type: Int = 0,
    val week: String = "",
    val year: String = "",
    val dayName: String? = null,
    val dayOfMonth: String? = null,
    val itemCalendars: MutableList<CalendarDayItemsModelView> = mutableListOf()
) : MultiItemEntity {

    /**
     * The day as a date; a blank date string means today.
     */
    val dayDate: LocalDate
        get() = if (date.isBlank()) LocalDate() else LocalDate(date)

    /**
     * A blank date makes dayDate today, so such a day always reports true.
     */
    val isToday: Boolean
        get() = dayDate == LocalDate()

    override fun getItemType(): Int = type
}
