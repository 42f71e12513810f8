/*
 * Open base for a selectable report option, with a fixed id and a mutable title.
 */
package eu.soldebex.android.app.entities

open class ReportStatusOption(
    val id: Int = 0,
    var title: String = "",
    var selected: Boolean = false
)
