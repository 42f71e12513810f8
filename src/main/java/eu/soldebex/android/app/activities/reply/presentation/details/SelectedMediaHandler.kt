/*
 * Passes only the first Uri of the picked media list to the view model's onMediaSelected. An empty
 * list makes first() throw.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import android.net.Uri

class SelectedMediaHandler(private val fragment: ActivityReplyDetailsFragment) : (List<Uri>) -> Unit {

  override fun invoke(it: List<Uri>) {
    fragment.viewModel.onMediaSelected(it.first())
  }

}
