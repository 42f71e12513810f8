/*
 * Each read of notificationID atomically bumps one process-wide counter, so ids go 1, 2, 3.
 */
package eu.soldebex.android.app.domain.notifications

import java.util.concurrent.atomic.AtomicInteger

object NotificationID {
    private val counter = AtomicInteger(0)

    val notificationID: Int
        get() = counter.incrementAndGet()
}
