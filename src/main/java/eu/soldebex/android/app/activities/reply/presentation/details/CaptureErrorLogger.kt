/*
 * Error callback for image capture that logs each failure with a fixed message and uses the host
 * activity as the logging context.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

import androidx.fragment.app.FragmentActivity

import eu.soldebex.core.domain.log.logError

class CaptureErrorLogger(private val activity: FragmentActivity) : (Throwable) -> Unit {
  override fun invoke(it: Throwable) {
    logError(activity, "Error capturing images", it)
  }
}
