/*
 * Declares the one navigation step the progress details screen needs: opening a chosen sub-area
 * with the child, the areas and an optional age band.
 */
package eu.soldebex.android.app.children.development.progressDetails.flow

import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory

interface ProgressDetailsFlow {
    fun onSubAreaSelected(
        childId: String,
        childName: String,
        eyoCategory: EYOCategory,
        eyoCategories: List<EYOCategory>,
        eyoSubcategory: EYOSubcategory?,
        ageBandId: String?
    )
}
