/*
 * Two-argument callback for category and subcategory ids whose invocation has no effect.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

private object ObservationCategoriesSubCategoryRemovedNoOp : (String, String) -> Unit {
    override fun invoke(categoryId: String, subCategoryId: String) {
        // Intentionally does nothing
    }
}
