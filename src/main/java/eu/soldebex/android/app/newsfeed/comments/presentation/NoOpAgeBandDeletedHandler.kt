/*
 * Callback for a deleted age band that ignores all three ids.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

internal object NoOpAgeBandDeletedHandler : (String, String, String) -> Unit {

    override fun invoke(categoryId: String, subCategoryId: String, ageBandId: String) {
    }
}
