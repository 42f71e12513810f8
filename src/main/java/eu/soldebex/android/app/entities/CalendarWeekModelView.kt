/*
 * Calendar week row holding its days as a mutable list. isCurrentWeek can be set after
 * construction, and getItemType returns type for a multi-type adapter.
 */
package eu.soldebex.android.app.entities

import com.chad.library.adapter.base.entity.MultiItemEntity

class CalendarWeekModelView(
    val id: Int = 0,
    val week: String = "",
    val year: String = "",
    val currentDay: String = "",
    val startDate: String = "",
    val startDay: String = "",
    val endDay: String = "",
    val calendarDayViews: MutableList<CalendarDayModelView> = mutableListOf(),
    var isCurrentWeek: Boolean = false,
    val type: Int = 0
) : MultiItemEntity {

    override fun getItemType(): Int = type
}
