/*
 * Per-child meal report row with mutable status, active and edited flags, and the meal id.
 */
package eu.soldebex.android.app.entities

data class ReportChildMealItemModelView(
    var childId: String = "",
    var status: Int = 0,
    var active: Boolean = false,
    var isEdited: Boolean = false,
    var mealId: String = ""
)
