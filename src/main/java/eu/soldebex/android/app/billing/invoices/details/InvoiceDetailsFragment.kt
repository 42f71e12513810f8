/*
 * Shows one invoice as a PDF next to its payments, as two panes that slide sideways between a
 * document page and a payments page. onCreate gets the view model from the injected factory, hands
 * it the child, invoice and reference ids from the arguments, and registers observers whose
 * callbacks update loading indicators, the PDF viewer, the payment lists and the pay button.
 * initView wires the page arrows, the download button (gated on a storage permission) and the pay
 * button. A payment URL pushed back by the view model opens a payment dialog, and that dialog's
 * result is reported to the view model and shown in a status dialog.
 */
package eu.soldebex.android.app.billing.invoices.details

import android.Manifest
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.BillingDocument
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.parent_pay.ParentPayDialogFragment
import eu.soldebex.android.app.billing.parent_pay.ParentPayStatusDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalDivider
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.InvoicePaymentsView
import eu.soldebex.android.app.pdfviewer.PdfViewerWidget
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import org.kodein.di.generic.factory

class InvoiceDetailsFragment : BaseFragment() {

    /**
     * Returns the lateinit field, so calling this before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_invoice_details

    private lateinit var viewModel: InvoiceDetailsViewModel
    /**
     * Injected provider that builds the view model for a given fragment; it is invoked once, in
     * onCreate.
     */
    private val viewModelProvider: (Fragment) -> InvoiceDetailsViewModel by factory()
    /**
     * Assigned payments and outstanding payments use two separate adapter instances, created on
     * first access in initView.
     */
    private val paymentsAdapter by lazy { InvoicePaymentsAdapter() }
    private val outStandingPaymentsAdapter by lazy { InvoicePaymentsAdapter() }

    // Display width in pixels, or 0 when no activity or display is available
    private val screenWidth by lazy {
        // Computed once on first use and then kept, and it is the distance a pane slides to leave
        // the screen; for example, at 1080 pixels the hidden pane sits at translationX 1080 or
        // -1080.
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.let {
            it.getMetrics(metrics)
            metrics.widthPixels.toFloat()
        } ?: 0f
    }

    companion object {
        private const val ARG_CHILD_ID = "arg_child_id"
        private const val ARG_INVOICE = "arg_invoice_id"
        private const val ARG_INVOICE_REF = "arg_invoice_ref"

        /**
         * The ids go into the fragment arguments so they survive re-creation, and onCreate reads
         * them back with the same keys.
         */
        fun newInstance(childId: String, invoiceId: String, invoiceRef: String) = InvoiceDetailsFragment().apply {
            setArgs(
                ARG_CHILD_ID to childId,
                ARG_INVOICE to invoiceId,
                ARG_INVOICE_REF to invoiceRef
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before anything reads viewModel, including getBaseViewModel.
        viewModel = viewModelProvider(this)
        val owner: LifecycleOwner = this
        viewModel.run {
            // A missing argument becomes an empty string rather than null.
            childID = arguments?.getString(ARG_CHILD_ID).orEmpty()
            invoiceID = arguments?.getString(ARG_INVOICE).orEmpty()
            invoiceRef = arguments?.getString(ARG_INVOICE_REF).orEmpty()

            observeLoadingVisible(owner)
            observerError(owner)

            observeInvoiceDocument(owner)
            observeInvoicePayments(owner)

            // Runs on every fragment creation with the child id just assigned, after the
            // pay-button observers are registered.
            checkForPaymentEnabled(childID)
        }
    }

    override fun initView(view: View) {
        // Views are looked up through requireView on each call rather than cached.
        requireView().findViewById<ImageView>(R.id.left_page_image_view).setOnClickListener { showLeftPage() }
        requireView().findViewById<ImageView>(R.id.right_page_image_view).setOnClickListener { showRightPage() }

        with(requireView().findViewById<RecyclerView>(R.id.payments_recycler_view)) {
            layoutManager = verticalLayoutManager()
            addItemDecoration(verticalDivider(R.dimen.default_screen_horizontal_margin))
            adapter = paymentsAdapter
        }

        with(requireView().findViewById<RecyclerView>(R.id.out_standing_payments_recycler_view)) {
            layoutManager = verticalLayoutManager()
            addItemDecoration(verticalDivider(R.dimen.default_screen_horizontal_margin))
            adapter = outStandingPaymentsAdapter
        }

        requireView().findViewById<MaterialButton>(R.id.download_button).setOnClickListener { onDownloadClicked() }
        requireView().findViewById<MaterialButton>(R.id.pay_invoice_button).apply {
            setOnClickListener { viewModel.onPayInvoiceClicked() }
            // On tablets the pay button wraps its text instead of keeping the layout's width.
            if (isTablet()) {
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        // Opens on the document page, which also moves the payments pane off screen to the right.
        showLeftPage()
    }

    private fun onDownloadClicked() {
        activity?.let {
            // Downloads only when the permission is granted; a denial does nothing.
            RxPermissions(it).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe { granted ->
                if (granted) {
                    viewModel.downloadDocument()
                }
            }
        }
    }

    private fun InvoiceDetailsViewModel.observeInvoiceDocument(owner: LifecycleOwner) {
        // Observers are tied to the fragment's lifecycle, not the view's, and every callback
        // reaches views through requireView.
        invoiceLoadingLiveData.observe(owner, { isLoading ->
            setInvoiceLoadingVisible(isLoading)
        })

        invoiceDocumentLiveData.observe(owner, {
            showDocument(it)
        })

        // The pair's first value sets the pay button's visibility and its second sets whether the
        // button is enabled.
        notifyCanPayLiveData.observe(owner, {
            requireView().findViewById<MaterialButton>(R.id.pay_invoice_button).visible(it.first)
            requireView().findViewById<MaterialButton>(R.id.pay_invoice_button).isEnabled = it.second
        })

        // Each emitted pair is passed in order as the two arguments of the payment dialog.
        notifyPaymentUrlLiveData.observe(owner, {
            openStripeView(it)
        })

        notifyInvoiceAmountLiveData.observe(owner, { setPayerBalance(it) })
    }

    private fun setPayerBalance(amount: String) {
        // Appends the amount in parentheses, so if the string resource reads "Pay" and the amount
        // is "€12.00", the label becomes "Pay (€12.00)".
        requireView().findViewById<MaterialButton>(R.id.pay_invoice_button).text =
            getString(R.string.pay_invoice) + " (" + amount + ")"
    }

    private fun openStripeView(paymentUrl: Pair<String, String>) {
        // When the dialog reports back, the session id and status go to the view model, and the
        // same status is shown in a separate dialog.
        val dialog = ParentPayDialogFragment.newInstance(
            paymentUrl.first,
            paymentUrl.second,
        ) { sessionId, status ->
            viewModel.getInvoiceStatus(sessionId, status)
            showPaymentStatus(status)
        }
        dialog.show(childFragmentManager, ParentPayDialogFragment.javaClass.simpleName)
    }

    private fun showPaymentStatus(status: String) {
        val dialog = ParentPayStatusDialogFragment.newInstance(status)
        dialog.show(childFragmentManager, ParentPayStatusDialogFragment.javaClass.simpleName)
    }

    private fun InvoiceDetailsViewModel.observeInvoicePayments(owner: LifecycleOwner) {
        paymentsLoadingLiveData.observe(owner, { isLoading ->
            setPaymentsLoadingVisible(isLoading)
        })

        invoicePaymentsLiveData.observe(owner, {
            showPayments(it)
        })
    }

    private fun setInvoiceLoadingVisible(isLoading: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.invoice_loading_indicator).setLoading(isLoading)
    }

    private fun showDocument(document: BillingDocument) {
        logDebug("Loading document $document")
        // The document's URL and headers go to the viewer as given, and a load failure is only
        // logged.
        requireView().findViewById<PdfViewerWidget>(R.id.pdf_viewer_widget).fromUrl(
            document.url,
            document.headers,
            onError = { logError("Loading document failed", it) },
        )
    }

    private fun setPaymentsLoadingVisible(isLoading: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.payments_loading_indicator).setLoading(isLoading)
    }

    private fun showPayments(payments: InvoicePaymentsView) {
        // Eight views share one flag, so an empty payment list hides the assigned-payments list,
        // the totals, the amount due and their dividers together.
        val paymentList = payments.payments
        val hasPayments = paymentList.isNotEmpty()
        requireView().findViewById<TextView>(R.id.assigned_payments_label_text_view).visible(hasPayments)
        requireView().findViewById<RecyclerView>(R.id.payments_recycler_view).visible(hasPayments)
        requireView().findViewById<TextView>(R.id.total_payments_label_text_view).visible(hasPayments)
        requireView().findViewById<TextView>(R.id.total_payments_text_view).visible(hasPayments)
        requireView().findViewById<View>(R.id.total_payments_divider_view).visible(hasPayments)
        requireView().findViewById<TextView>(R.id.amount_due_label_text_view).visible(hasPayments)
        requireView().findViewById<TextView>(R.id.amount_due_text_view).visible(hasPayments)
        requireView().findViewById<View>(R.id.payments_divider_view).visible(hasPayments)

        // Adapters and totals are updated even when the section is hidden.
        paymentsAdapter.setNewData(paymentList)
        requireView().findViewById<TextView>(R.id.total_payments_text_view).text = payments.totalPaymentsDisplay
        requireView().findViewById<TextView>(R.id.amount_due_text_view).text = payments.remainingAmountDisplay

        val outStandingPayments = payments.outStandingPayments
        // The outstanding section's visibility comes from a separate flag on the view data, not
        // from whether that list is empty.
        requireView().findViewById<TextView>(R.id.out_standing_payments_label_text_view).visible(payments.showOutStandingPayments)
        requireView().findViewById<RecyclerView>(R.id.out_standing_payments_recycler_view).visible(payments.showOutStandingPayments)
        outStandingPaymentsAdapter.setNewData(outStandingPayments)
    }

    private fun showLeftPage() {
        // The dimmed arrow (alpha 0.7) marks the current page. Here the document pane returns to x
        // 0 fully opaque while the payments pane slides one screen width right and fades out.
        requireView().findViewById<ImageView>(R.id.left_page_image_view).animate().alpha(0.7f).setDuration(350L)
            .start()
        requireView().findViewById<ImageView>(R.id.right_page_image_view).animate().alpha(1f).setDuration(
            350L
        ).start()
        translatePage(requireView().findViewById<ConstraintLayout>(R.id.pdf_layout), 0f, 1f)
        translatePage(requireView().findViewById<ConstraintLayout>(R.id.payments_layout), screenWidth, 0f)
    }

    private fun showRightPage() {
        // These arrow fades set no duration, so they run at the animator's default length instead
        // of the 350 ms used in showLeftPage.
        requireView().findViewById<ImageView>(R.id.left_page_image_view).animate().alpha(1f)
        requireView().findViewById<ImageView>(R.id.right_page_image_view).animate().alpha(0.7f)
        // Mirror of showLeftPage: the document pane slides one screen width left and fades out
        // while the payments pane comes to x 0 and becomes opaque.
        translatePage(requireView().findViewById<ConstraintLayout>(R.id.pdf_layout), -screenWidth, 0f)
        translatePage(requireView().findViewById<ConstraintLayout>(R.id.payments_layout), 0f, 1f)
    }

    private fun translatePage(view: View, translation: Float, alpha: Float) {
        // Slide and fade run together on the view's property animator with the same 350 ms
        // ease-in-out curve, so both panes move in step.
        view.animate()
            .translationX(translation)
            .alpha(alpha)
            .setInterpolator(AccelerateDecelerateInterpolator())
            .setDuration(350L).start()
    }
}
