/*
 * Opens the media picker for a single item and sends the chosen Uri to SelectedMediaHandler.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import androidx.fragment.app.FragmentActivity

import eu.soldebex.apps.android.rxfileselector.RxFileSelector

class SelectMediaAction(private val activity: FragmentActivity, private val fragment: ActivityReplyDetailsFragment) :
    (Boolean?) -> Unit {

  /**
   * The Boolean argument is not read, so the picker opens for any value.
   */
  override fun invoke(b: Boolean?) {
    RxFileSelector.selectMedia(activity, multiple = false, onSuccess = SelectedMediaHandler(fragment))
  }
}
