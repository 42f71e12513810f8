/*
 * Permission-result callback that opens RxFileSelector's media picker and passes the chosen URIs
 * to the fragment through MediaSelectedListener.
 */
package eu.soldebex.android.app.children.observation.add

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

class SelectMediaOnGranted(private val activity: FragmentActivity,
                           private val fragment: AddEditObservationFragment) : (Boolean?) -> Unit {

  override fun invoke(granted: Boolean?) {
    // Unlike the document variant, no MIME type list is passed here.
    RxFileSelector.selectMedia(activity, true, MediaSelectedListener(fragment))
  }
}
