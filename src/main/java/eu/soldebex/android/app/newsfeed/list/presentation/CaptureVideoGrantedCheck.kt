/*
 * Treats a permission result as granted only when it is exactly true, so null counts as denied.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

internal object CaptureVideoGrantedCheck : (Boolean?) -> Boolean {
    override fun invoke(granted: Boolean?) = granted == true
}
