/*
 * Shows a payment page full-screen inside a WebView dialog and reports how the payment ended.
 * newInstance puts the URL and session id into the arguments and keeps the dismiss callback in a
 * field. onCreate reads the arguments back, and onViewCreated loads the page. The WebView client
 * checks every navigation for a session_id query parameter. When it finds one, it saves the status
 * parameter and dismisses the dialog, and onDismiss then hands the session id and status to the
 * callback.
 */
package eu.soldebex.android.app.billing.parent_pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.log.logDebug
import android.content.DialogInterface

class ParentPayDialogFragment: BaseDialogFragment() {
    override fun getBaseViewModel(): BaseViewModel? {
        return null
    }

    private var paymentUrl = ""
    private var sessionID = ""
    /**
     * Default reported by onDismiss when the dialog closes without a redirect carrying session_id,
     * such as a back press; "cancel" matches a case in ParentPayStatusDialogFragment.
     */
    private var status = "cancel"
    /**
     * The callback is held only in this field, not in the arguments Bundle, so a fragment
     * recreated by the system gets this no-op lambda.
     */
    private var onDismissed: (sessionID: String, status: String) -> Unit = { _, _ -> }

    companion object {
        private const val ARG_PAYMENT_URL = "arg_payment_url"
        private const val ARG_SESSION_ID = "arg_session_id"
        private const val SESSION_ID_PARAM = "session_id"
        private const val STATUS_PARAM = "status"

        fun newInstance(paymentUrl: String, sessionId: String, onDismiss: (sessionID: String, status: String) -> Unit): ParentPayDialogFragment {
            return ParentPayDialogFragment().apply {
                setArgs(
                    ARG_PAYMENT_URL to paymentUrl,
                    ARG_SESSION_ID to sessionId
                )
                // Set after setArgs on the fresh instance, before it is shown, so onDismiss sees
                // the caller's lambda.
                this.onDismissed = onDismiss
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        paymentUrl = arguments?.getString(ARG_PAYMENT_URL).orEmpty()
        sessionID = arguments?.getString(ARG_SESSION_ID).orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_parent_pay, container, false)
        // A window feature has to be requested before the window's content is set, so this stays
        // in onCreateView rather than later in the lifecycle.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    override fun onStart() {
        super.onStart()
        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.MATCH_PARENT
        // The dialog window exists and is showing by onStart, so the full-screen size is applied
        // here.
        dialog?.window?.setLayout(width, height)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadUrl()
    }

    fun loadUrl() {
        requireView().findViewById<WebView>(R.id.parent_pay_web_view).apply {
            loadUrl(paymentUrl)
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    logDebug(this, request?.url.toString())
                    // Example: a redirect to a URL with "?session_id=abc&status=paid" sets status
                    // to "paid" and dismisses. A URL with session_id but no status sets it to "".
                    if (request != null && request.url?.queryParameterNames?.contains(SESSION_ID_PARAM) == true) {
                        val sessionId = request.url?.getQueryParameter(SESSION_ID_PARAM)
                        status = request.url?.getQueryParameter(STATUS_PARAM).orEmpty()
                        dismiss()
                        // Returning false still lets the WebView load the redirect while the
                        // dialog closes.
                        return false
                    }
                    return super.shouldOverrideUrlLoading(view, request)
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports the session id taken from the arguments, not the one in the redirect URL.
        onDismissed.invoke(sessionID, status)
    }
}
