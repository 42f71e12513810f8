/*
 * Shows a web page in a WebView and closes itself when the page asks to. newInstance stores the
 * URL in the arguments, onCreate reads it back, and initView loads it. After each page load, a
 * script is injected that forwards the page's window messages to a JavaScript interface registered
 * as "Android". A message containing "hide" pops the back stack.
 */
package eu.soldebex.android.app.main.whatsnew

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView

class WhatsNewFragment : BaseFragment() {

    companion object {
        private const val ARG_URL = "arg_url"

        fun newInstance(url: String): WhatsNewFragment {
            return WhatsNewFragment().apply {
                setArgs(ARG_URL to url)
            }
        }
    }


    lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read in onCreate so the URL is set before initView calls loadWebView.
        url = arguments?.getString(ARG_URL) ?: ""
    }

    override fun getLayoutResId(): Int = R.layout.fragment_whats_new

    override fun getBaseViewModel(): BaseViewModel? = null

    override fun initView(view: View) {
        super.initView(view)

        loadWebView(url)
    }

    private fun loadWebView(url: String) {

        // The indicator stays on until onPageFinished turns it off.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(true)

        requireView().findViewById<WebView>(R.id.webView).settings.setDomStorageEnabled(true)
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        requireView().findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptCanOpenWindowsAutomatically = true

        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Uses getView() with safe calls, because the fragment's view may already be gone
                // when loading ends, and requireView would throw.
                getView()?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(false)

                // Forwards messages posted by the page to the "Android" JavaScript interface
                view?.loadUrl(
                        "javascript:(function() {" +
                                "window.addEventListener('message', function(response) {" +
                                " Android.receiveMessage(JSON.stringify(response.data));" +
                                "});" +
                                "})()")
            }
        }

        // The name "Android" must match the name used in the script injected in onPageFinished.
        requireView().findViewById<WebView>(R.id.webView).addJavascriptInterface(object {
            @JavascriptInterface
            fun receiveMessage(data: String) {
                // Any message whose text contains "hide" triggers navigation, even when it is part
                // of a longer string.
                if (data.contains("hide")) {
                    val baseActivity = activity as? BaseActivity ?: return
                    // JavaScript interface methods are called off the main thread, so navigation
                    // is posted to the UI thread. If the fragment has no BaseActivity, the message
                    // is dropped.
                    baseActivity.runOnUiThread {
                        baseActivity.navigationManager?.navigateBackStack(baseActivity)
                    }
                }
            }
        }, "Android") //object can be anytype , it's up to you


        requireView().findViewById<WebView>(R.id.webView).loadUrl(url)

    }
}
