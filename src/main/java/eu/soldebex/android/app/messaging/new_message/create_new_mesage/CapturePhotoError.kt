/*
 * Error callback for a photo capture: logs the throwable through the activity with a fixed
 * message, then returns.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import androidx.fragment.app.FragmentActivity
import eu.soldebex.core.domain.log.logError

internal class CapturePhotoError(
    private val activity: FragmentActivity
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        activity.logError("Error capturing images", it)
    }
}
