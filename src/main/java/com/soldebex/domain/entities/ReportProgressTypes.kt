/*
 * A progress type option with its display text, which toString returns.
 */
package com.soldebex.domain.entities

data class ReportProgressTypes(
    val progressTypeTextValue: String,
    val progressType: ChildDevelopmentReportsFilter.ProgressType,
    val hasToDate: Boolean,
    val titleTextResID: Int
) {
    override fun toString() = progressTypeTextValue
}
