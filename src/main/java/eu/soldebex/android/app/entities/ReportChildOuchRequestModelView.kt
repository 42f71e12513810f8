/*
 * Mutable holder of reports, institution id and note for a request; time defaults to -1.
 */
package eu.soldebex.android.app.entities

class ReportChildOuchRequestModelView(
    var reportsList: List<ReportChildOuchItemModelView> = emptyList(),
    var institutionId: String = "",
    var note: String = "",
    var time: Long = -1
)
