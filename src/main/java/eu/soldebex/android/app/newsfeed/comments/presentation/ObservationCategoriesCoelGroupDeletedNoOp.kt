/*
 * Callback taking category, subcategory and coel group ids that deliberately ignores all three.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

private object ObservationCategoriesCoelGroupDeletedNoOp : (String, String, String) -> Unit {
    override fun invoke(categoryId: String, subCategoryId: String, coelGroupId: String) {
        // Intentionally does nothing
    }
}
