/*
 * Supplies a do-nothing handler for callbacks taking a category, sub-category and age band id.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

internal object ObservationCategoriesAgeBandDeletedNoOp : (String, String, String) -> Unit {

    override fun invoke(categoryId: String, subCategoryId: String, ageBandId: String) {
    }
}
