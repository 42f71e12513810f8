/*
 * Takes the list of picked documents and passes only its first Uri to the view model's
 * onDocumentsSelected.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import android.net.Uri

class SelectedDocumentsHandler(private val fragment: ActivityReplyDetailsFragment) : (List<Uri>) -> Unit {

  override fun invoke(it: List<Uri>) {
    // first() throws NoSuchElementException if the list is empty.
    fragment.viewModel.onDocumentsSelected(it.first())
  }
}
