/*
 * Mutable status entry; every field except type has a default, so only type is required to
 * construct it.
 */
package eu.soldebex.android.app.entities

data class StatusGroupData(
    var type: Int,
    var date: Long = 0,
    var time: Long = 0,
    var comment: String = "",
    var statusOption: ReportStatusOption? = null,
    var timeEnabled: Boolean = true,
    var commentEnabled: Boolean = true
)
