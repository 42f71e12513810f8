/*
 * Parcelable reply counts by state (done, pending and not replied), all zero by default.
 */
package eu.soldebex.android.app.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ActivitiesRepliesStatsModelView(
    val doneRepliesCount: Int = 0,
    val pendingRepliesCount: Int = 0,
    val notRepliedCount: Int = 0
) : Parcelable
