/*
 * Navigation contract for the child leaves screen: open a holiday by its id.
 */
package eu.soldebex.android.app.children.leaves.flow

interface ChildLeavesFlow {

    fun showHoliday(holidayId: String)
}
