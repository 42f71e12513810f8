/*
 * Callback taking category, subcategory and age band ids that deliberately ignores all three.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

private object ObservationCategoriesAgeBandDeletedNoOp : (String, String, String) -> Unit {
    override fun invoke(categoryId: String, subCategoryId: String, ageBandId: String) {
        // Intentionally does nothing
    }
}
