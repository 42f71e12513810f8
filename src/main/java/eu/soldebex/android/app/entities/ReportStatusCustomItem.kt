/*
 * Editable custom report entry: a time value, its display text, a comment, and a flag that enables
 * each.
 */
package eu.soldebex.android.app.entities

data class ReportStatusCustomItem(
    var time: Long = 0,
    var comment: String = "",
    var isTimeEnabled: Boolean = true,
    var isCommentEnabled: Boolean = true,
    var timeDisplay: String = ""
)
