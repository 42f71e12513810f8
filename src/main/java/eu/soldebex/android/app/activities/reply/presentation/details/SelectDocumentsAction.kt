/*
 * Opens the document picker through RxFileSelector, limited to the MIME types given at
 * construction. The picked file is sent to SelectedDocumentsHandler.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import androidx.fragment.app.FragmentActivity

import eu.soldebex.apps.android.rxfileselector.RxFileSelector

class SelectDocumentsAction(
  private val activity: FragmentActivity,
  private val mimeTypes: List<String>,
  private val fragment: ActivityReplyDetailsFragment):
    (Boolean?) -> Unit {

  override fun invoke(b: Boolean?) {
    // Setting multiple to false asks for a single pick, which fits the handler reading only the
    // first Uri. The Boolean argument is not read.
    RxFileSelector.selectDocuments(activity,
        multiple = false,
        permittedMimeTypes = mimeTypes,
        onSuccess = SelectedDocumentsHandler(fragment = fragment))
  }
}
