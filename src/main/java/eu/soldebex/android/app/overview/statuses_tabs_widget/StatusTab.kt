/*
 * Holds one tab's display data: its kind, status type, child and staff counts, and a mutable
 * selection flag.
 */
package eu.soldebex.android.app.overview.statuses_tabs_widget

data class StatusTab(
        val viewType: String,
        val type: String,
        val totalChildren: Int,
        val totalStaff: Int,
        var isSelected: Boolean = false
) {
        enum class ViewType(val value: String) {
                OVERVIEW("overview"), STATUS("status");
        }
}
