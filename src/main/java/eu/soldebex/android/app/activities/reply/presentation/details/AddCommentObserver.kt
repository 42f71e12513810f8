/*
 * Passes each submitted comment text, unchanged, to the fragment's view model so it is added to
 * the reply.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

class AddCommentObserver(private val fragment: ActivityReplyDetailsFragment) : (String) -> Unit {

  override fun invoke(it: String) {
    fragment.viewModel.addCommentToReply(it)
  }
}
