/*
 * The one navigation step its users need from the host: going back.
 */
package eu.soldebex.android.app.holiday.revamp.replies.days.flow

interface ComingEntitiesFlow {
    fun navigateBackStack()
}
