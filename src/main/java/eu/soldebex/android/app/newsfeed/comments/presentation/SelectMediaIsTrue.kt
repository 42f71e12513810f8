/*
 * Checks a storage permission result and accepts only true, rejecting both false and null.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

private object SelectMediaIsTrue : (Boolean?) -> Boolean {
    override fun invoke(hasStoragePermission: Boolean?) = hasStoragePermission == true
}
