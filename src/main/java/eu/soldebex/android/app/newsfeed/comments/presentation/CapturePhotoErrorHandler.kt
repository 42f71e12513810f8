/*
 * Logs a failed image capture through logError, passing the activity along with the thrown error.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.core.domain.log.logError

internal class CapturePhotoErrorHandler(private val activity: FragmentActivity) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = logError(activity, "Error capturing images", error)
}
