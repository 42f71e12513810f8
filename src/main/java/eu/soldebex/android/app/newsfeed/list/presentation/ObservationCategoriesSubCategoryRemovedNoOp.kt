/*
 * Supplies a do-nothing handler for callbacks taking a category id and a sub-category id.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

internal object ObservationCategoriesSubCategoryRemovedNoOp : (String, String) -> Unit {

    override fun invoke(categoryId: String, subCategoryId: String) {
    }
}
