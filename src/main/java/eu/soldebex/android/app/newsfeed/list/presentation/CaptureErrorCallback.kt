/*
 * Logs an image-capture failure against the host activity under a fixed message; the error is not
 * rethrown.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.core.domain.log.logError

internal class CaptureErrorCallback(
    private val activity: FragmentActivity
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        activity.logError("Error capturing images", error)
    }
}
