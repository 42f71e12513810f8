/*
 * Callback for a permission result that opens RxFileSelector's document picker, limited to the
 * given MIME types. The picker sends the chosen URIs back to the fragment through
 * DocumentsSelectedListener.
 */
package eu.soldebex.android.app.children.observation.add

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

class SelectDocumentsOnGranted(private val activity: FragmentActivity,
                               private val mimeTypes: List<String>,
                               private val fragment: AddEditObservationFragment
) : (Boolean?) -> Unit {

  override fun invoke(granted: Boolean?) {
    // A new listener is built on each call, so every picker result goes to the fragment held by
    // this callback.
    RxFileSelector.selectDocuments(activity, true, mimeTypes, DocumentsSelectedListener(fragment))
  }
}
