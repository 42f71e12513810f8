/*
 * Logs any failure during image capture through logError, using the activity and a fixed message.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.core.domain.log.logError

/** On error capturing. */
class CaptureErrorLogger(private val activity: FragmentActivity) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = logError(activity, "Error capturing images", throwable)
}
