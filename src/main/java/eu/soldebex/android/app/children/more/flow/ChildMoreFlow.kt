/*
 * Declares the navigation actions for a child's extra screens. Each screen except the two reports
 * has one overload that places it into a caller-given FragmentManager container, and one that
 * opens it through the activity's navigation manager.
 */
package eu.soldebex.android.app.children.more.flow

import androidx.fragment.app.FragmentManager

import eu.soldebex.android.app.entities.ChildModelView

interface ChildMoreFlow {

    fun showPlans(
        child: ChildModelView,
        fragmentManager: FragmentManager,
        container: Int
    )

    fun showPlans(child: ChildModelView)

    /**
     * action is nullable and is passed through unchanged to the invoices screen.
     */
    fun showInvoices(
        child: ChildModelView,
        fragmentManager: FragmentManager,
        container: Int,
        action: String?
    )

    fun showInvoices(child: ChildModelView, action: String?)

    fun showLeavesGraph(
        child: ChildModelView,
        fragmentManager: FragmentManager,
        container: Int
    )

    fun showLeavesGraph(child: ChildModelView)

    fun showNurseryInfo(
        childId: String,
        fragmentManager: FragmentManager,
        container: Int
    )

    fun showNurseryInfo(childId: String)

    fun showDailyReport(child: ChildModelView)

    fun showLeavesReport(child: ChildModelView)
}
