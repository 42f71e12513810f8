/*
 * Holds the day cells shown for one month, empty by default.
 */
package eu.soldebex.android.app.entities

data class HolidayFeedbackMonthModelView(
    val days: List<HolidayFeedBackDayModelView> = emptyList()
)
