package eu.soldebex.android.app.children.attendance.models

/**
 * A week of the requested range, by its number in the year.
 */
data class WeeksAdapterModel(val title: String, val weekNum: Int, var selected: Boolean)
