/*
 * Per-child ouch report row; it starts active unless it is told otherwise.
 */
package eu.soldebex.android.app.entities

data class ReportChildOuchItemModelView(
    var childId: String = "",
    var active: Boolean = true
)
