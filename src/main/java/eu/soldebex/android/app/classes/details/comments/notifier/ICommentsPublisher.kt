/*
 * Pushes new children and staff comment counts, one method per list.
 */
package eu.soldebex.android.app.classes.details.comments.notifier

interface ICommentsPublisher {
    fun notifyOnChildrenCount(count: Int)
    fun notifyOnStaffCount(count: Int)
}
