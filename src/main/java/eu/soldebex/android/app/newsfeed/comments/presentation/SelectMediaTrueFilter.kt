/*
 * Passes a permission result only when it is exactly true; null fails.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

object SelectMediaTrueFilter : (Boolean?) -> Boolean {
    override fun invoke(granted: Boolean?) = granted == true
}
