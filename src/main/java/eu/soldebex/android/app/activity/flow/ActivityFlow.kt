/*
 * The navigation the activity details screen needs: open the edit screen for an id, and go back.
 */
package eu.soldebex.android.app.activity.flow

interface ActivityFlow {
    fun openEditActivity(activityID: String)
    fun popBack()
}
