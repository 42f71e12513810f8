/*
 * Distinct integer ids that LoadChildMoreMenu stores on each menu item it builds.
 */
package com.soldebex.domain.children.more

object MoreMenuIds {
    const val PLANS = 1
    const val INVOICES = 2
    const val LEAVES_GRAPH = 3
    const val NURSERY_INFO = 4
    const val DAILY_REPORT = 5
    const val LEAVES_REPORT = 6
}
