/*
 * Loads an HTML string into a WebView and hands every link the user follows to an external app
 * through an ACTION_VIEW intent, rather than navigating inside the view.
 */
package eu.soldebex.android.app.common.presentation.extensions

import android.content.ActivityNotFoundException
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

fun WebView.loadHtml(
    content: String
) {
    this.isFocusable = false
    this.settings.javaScriptCanOpenWindowsAutomatically = true
    this.webViewClient = object : WebViewClient() {
        // Clicked links are opened outside the WebView
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            super.shouldOverrideUrlLoading(view, request)

            val intent = Intent(Intent.ACTION_VIEW, request?.url)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No installed app handles this link; it is ignored.
            }
            // Returning true stops the WebView from loading the URL itself, even when no app could
            // open it.
            return true
        }
    }
    // With a null base URL and MIME type, the content is loaded as text/html with about:blank as
    // its base.
    this.loadDataWithBaseURL(
        null,
        content,
        null,
        "UTF-8",
        null
    )
}
