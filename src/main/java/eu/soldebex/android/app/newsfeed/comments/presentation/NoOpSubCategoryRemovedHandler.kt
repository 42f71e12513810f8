/*
 * Callback for a removed sub category that ignores both ids.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

internal object NoOpSubCategoryRemovedHandler : (String, String) -> Unit {

    override fun invoke(categoryId: String, subCategoryId: String) {
    }
}
