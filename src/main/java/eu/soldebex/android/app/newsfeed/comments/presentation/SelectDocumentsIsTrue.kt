/*
 * Treats only a true storage permission result as true, and null as false.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

private object SelectDocumentsIsTrue : (Boolean?) -> Boolean {
    override fun invoke(hasStoragePermission: Boolean?) = hasStoragePermission == true
}
