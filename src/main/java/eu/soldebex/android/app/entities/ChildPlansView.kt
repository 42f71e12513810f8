/*
 * Wraps a list of PlanView values as one data-class value with generated equality.
 */
package eu.soldebex.android.app.entities

data class ChildPlansView(
        val plans: List<PlanView>
)
