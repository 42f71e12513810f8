/*
 * Holds the id, name and checked flag of a multi-selection entry.
 */
package eu.soldebex.android.app.common.presentation.widgets

data class MultiSelectionItem(
    var id: String,
    var name: String,
    var isChecked: Boolean
)
