/*
 * Event, holiday and closing day strings plus a clearData flag, all empty or false by default.
 */
package eu.soldebex.android.app.entities

data class CalendarCustomDays(
    val eventsDays: List<String> = emptyList(),
    val holidays: List<String> = emptyList(),
    val closingDays: List<String> = emptyList(),
    val clearData: Boolean = false
)
