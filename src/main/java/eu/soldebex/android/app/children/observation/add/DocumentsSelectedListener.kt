/*
 * Function object that passes the picked document URIs to the observation fragment's
 * onMediaSelected.
 */
package eu.soldebex.android.app.children.observation.add

import android.net.Uri

class DocumentsSelectedListener(private val fragment: AddEditObservationFragment) : (List<Uri>) -> Unit {

  override fun invoke(files: List<Uri>) {
    fragment.onMediaSelected(files)
  }
}
