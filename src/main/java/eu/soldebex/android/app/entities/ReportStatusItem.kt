/*
 * Pairs a class status entity with mutable report fields filled in while reporting.
 * ReportToiletDiaperItemMapper reads its date, type, selected option, time and comment, and takes
 * time and comment from reportStatusCustomItem when one is set.
 */
package eu.soldebex.android.app.entities

import com.soldebex.domain.entities.ClassStatusEntityModel

data class ReportStatusItem(
    val entity: ClassStatusEntityModel,
    var isActive: Boolean = false,
    var statusType: Int = -1,
    var statusOptions: List<ReportStatusOption> = emptyList(),
    var time: Long = 0,
    var date: Long = 0,
    var comment: String = "",
    var selectedStatusOption: ReportStatusOption? = null,
    var disabledHint: String = "",
    var reportStatusCustomItem: ReportStatusCustomItem? = null,
    var timeDisplay: String = "",
    var hasCustomData: Boolean = false

)
