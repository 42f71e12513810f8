/*
 * Callback for a deleted coel group that ignores all three ids.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

internal object NoOpCoelGroupDeletedHandler : (String, String, String) -> Unit {

    override fun invoke(categoryId: String, subCategoryId: String, coelGroupId: String) {
    }
}
