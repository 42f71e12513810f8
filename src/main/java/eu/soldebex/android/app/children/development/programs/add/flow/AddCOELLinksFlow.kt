/*
 * Navigation contract for adding COEL links: open a subcategory with a completion callback, go
 * back, or show category examples.
 */
package eu.soldebex.android.app.children.development.programs.add.flow

import com.soldebex.domain.entities.COELSubcategory

interface AddCOELLinksFlow {
  fun showSubCategory(category: String, categoryID: String, subCategory: COELSubcategory, onDone: () -> Unit, isReview: Boolean = false)
  fun goBack()
  fun showExamples(categoryID: String, linkID: String? = null)
}
