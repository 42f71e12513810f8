/*
 * Navigation contract for adding EYO links, with separate EYO and Elect subcategory entry points
 * that take identical parameters, plus going back and showing examples.
 */
package eu.soldebex.android.app.children.development.programs.add.flow

import com.soldebex.domain.entities.EYOStrength
import com.soldebex.domain.entities.EYOSubcategory
import com.soldebex.domain.entities.InstituteChild

interface AddEYOLinksFlow {
  fun showEyoSubCategory(
    category: String,
    subCategory: EYOSubcategory,
    strengths: List<EYOStrength>,
    children: List<InstituteChild> = listOf(),
    refinementModeEnabled: Boolean = false,
    onDone: () -> Unit,
    isReview: Boolean = false
  )

  fun showElectSubCategory(
    category: String,
    subCategory: EYOSubcategory,
    strengths: List<EYOStrength>,
    children: List<InstituteChild> = listOf(),
    refinementModeEnabled: Boolean = false,
    onDone: () -> Unit,
    isReview: Boolean = false
  )
  fun goBack()
  /**
   * Examples are addressed here by subcategory and age band, whereas the COEL flow uses a category
   * ID.
   */
  fun showExamples(subCategoryID: String, ageBandID: String, linkID: String? = null)
}
