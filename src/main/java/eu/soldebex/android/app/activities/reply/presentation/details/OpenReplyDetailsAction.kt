/*
 * Asks the fragment's flow to open the details of the fragment's activityID, reading both values
 * each time it runs.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

class OpenReplyDetailsAction(private val fragment: ActivityReplyDetailsFragment) : () -> Unit {

  override fun invoke() {
    fragment.flow.openActivityDetails(fragment.activityID)
  }
}
