/*
 * Per-child mood report row holding a mutable status and an active flag.
 */
package eu.soldebex.android.app.entities

data class ReportChildMoodItemModelView(
    var childId: String = "",
    var status: Int = 0,
    var active: Boolean = false
)
