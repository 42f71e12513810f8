/*
 * Yields true only for a non-null true, so null counts as false.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

private object CaptureVideoIsTrue : (Boolean?) -> Boolean {
    override fun invoke(hasCameraPermission: Boolean?) = hasCameraPermission == true
}
