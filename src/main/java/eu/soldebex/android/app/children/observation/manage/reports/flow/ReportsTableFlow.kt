/*
 * Declares the two screens the report table can open: the overall age band report for one child's
 * subcategory, and the bring up to speed screen for one age band.
 */
package eu.soldebex.android.app.children.observation.manage.reports.flow

import com.soldebex.domain.entities.EYOCategory

interface ReportsTableFlow {
    fun showOverAllAgeBandDetails(childId: String, childName: String, eyoCategory: EYOCategory, subcategoryId: String)
    fun showBringUpToSpeed(
        childId: String,
        childName: String,
        category: EYOCategory,
        subcategoryId: String,
        ageBandId: String,
        eyoCategories: List<EYOCategory>
    )
}
