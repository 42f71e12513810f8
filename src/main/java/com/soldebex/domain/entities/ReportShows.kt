/*
 * A show option whose toString returns its display text, showTextValue.
 */
package com.soldebex.domain.entities

data class ReportShows(
    val showTextValue: String,
    val showType: ChildDevelopmentReportsFilter.ShowType,
    val hasProgressTypes: Boolean
) {
    override fun toString() = showTextValue
}
