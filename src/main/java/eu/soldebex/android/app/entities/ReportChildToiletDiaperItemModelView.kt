/*
 * Per-child toilet or diaper report row with mutable status, type and active flag.
 */
package eu.soldebex.android.app.entities

data class ReportChildToiletDiaperItemModelView(
    var childId: String = "",
    var status: Int = 0,
    var type: Int = 0,
    var active: Boolean = false
)
