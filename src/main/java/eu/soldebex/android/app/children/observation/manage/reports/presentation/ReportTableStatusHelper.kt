/*
 * Maps report status key strings to color resource ids, matching exactly and case-sensitively and
 * falling back to white for any other key.
 */
package eu.soldebex.android.app.children.observation.manage.reports.presentation

import eu.soldebex.android.app.R

object ReportTableStatusHelper {
    /**
     * The result is a resource id, not a color value, so callers must resolve it through a
     * context, as ReportLegendAdapter does.
     */
    fun getStatusColor(status: String): Int {
        return when (status) {
            "emerging" -> R.color.eyo_strength_emerging_color
            "developing" -> R.color.eyo_strength_developing_color
            "secure" -> R.color.eyo_strength_secure_color
            "ahead" -> R.color.detailed_progress_ahead_status
            "behind" -> R.color.detailed_progress_behind_status
            else -> R.color.white
        }
    }
}
