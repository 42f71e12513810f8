/*
 * Starts video capture through RxFileSelector when called and passes the recorded Uri to
 * CapturedVideoHandler.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import androidx.fragment.app.FragmentActivity

import eu.soldebex.apps.android.rxfileselector.RxFileSelector

class CaptureVideoAction(private val activity: FragmentActivity, private val fragment: ActivityReplyDetailsFragment) :
    (Boolean?) -> Unit {

  /**
   * The Boolean argument is not read. Only onSuccess is given, so no error callback is attached to
   * this capture.
   */
  override fun invoke(b: Boolean?) {
    RxFileSelector.captureVideo(activity, onSuccess = CapturedVideoHandler(fragment))
  }
}
