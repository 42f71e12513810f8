/*
 * Starts image capture through RxFileSelector when called. The captured Uri goes to
 * CapturedPhotoHandler and any error goes to CaptureErrorLogger.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import androidx.fragment.app.FragmentActivity

import eu.soldebex.apps.android.rxfileselector.RxFileSelector

class CapturePhotoAction(private val activity: FragmentActivity, private val fragment: ActivityReplyDetailsFragment) :
    (Boolean?) -> Unit {

  /**
   * The Boolean argument is not read, so capture starts for true, false or null alike.
   */
  override fun invoke(b: Boolean?) {
    RxFileSelector.captureImage(activity, CapturedPhotoHandler(fragment), CaptureErrorLogger(activity))
  }
}
