/*
 * Shows a billing document as a PDF inside the fragment and lets the user download it. Arguments
 * read in onCreate pick one of two paths. Types 1 and 2 ask the view model to load the document
 * details, and the result arrives through creditNoteDocumentLiveData and is passed to the viewer
 * with its URL and headers. Type 3 opens the URL given in the arguments directly. The download
 * button asks for storage permission and then calls the matching view model download method, and
 * initView relies on the view model and type set in onCreate.
 */
package eu.soldebex.android.app.billing.credit_note

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.BillingDocument
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.pdfviewer.PdfViewerWidget
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import org.kodein.di.generic.factory

class BillingDocumentsDetailsFragment : BaseFragment() {

    private lateinit var viewModel: BillingDocumentDetailsViewModel
    private val viewModelProvider: (Fragment) -> BillingDocumentDetailsViewModel by factory()

    private var childId = ""
    private var documentID = ""
    private var documentRef = ""

    private var documentName = ""
    private var documentURL = ""
    // 1 = credit note, 2 = payment, 3 = report
    private var documentType = 1

    override fun getLayoutResId(): Int {
        return R.layout.fragment_billing_document_details
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        childId = arguments?.getString(ARG_CHILD_ID) ?: ""
        documentID = arguments?.getString(ARG_DOCUMENT_ID) ?: ""
        documentRef = arguments?.getString(ARG_DOCUMENT_REF) ?: ""

        documentName = arguments?.getString(ARG_DOCUMENT_NAME) ?: ""
        documentURL = arguments?.getString(ARG_DOCUMENT_URL) ?: ""

        // Bundle.getInt gives 0 for a missing key, so the fallback of 1 applies only when there
        // are no arguments at all. newInstance defaults the type to 0, which gives an empty title
        // and loads nothing.
        documentType = arguments?.getInt(ARG_DOCUMENT_TYPE) ?: 1

        // The view model has to exist before the observers below are registered and before
        // getBaseViewModel or initView run.
        viewModel = viewModelProvider(this)

        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)

        // Observing is tied to the fragment's lifecycle, so a document loaded by
        // loadDocumentDetails reaches showDocument only while the fragment is active.
        observeCreditNoteDocument(viewModel, this)
    }

    override fun initView(view: View) {
        requireView().findViewById<MaterialButton>(R.id.download_button)
            .setOnClickListener { onDownloadClicked() }

        // The title text depends only on the document type, and any value outside 1 to 3 leaves it
        // blank.
        requireView().findViewById<TextView>(R.id.page_title_text_view).text = when (documentType) {
            1 -> {
                getString(R.string.view_credit_note)
            }

            2 -> {
                getString(R.string.payment)
            }

            3 -> {
                getString(R.string.payer_invoice_report)
            }

            else -> ""
        }
        // Types 1 and 2 load asynchronously through the view model, and type 3 loads at once from
        // the passed URL. Any other type leaves the viewer empty.
        when (documentType) {
            1,
            2 -> {
                viewModel.loadDocumentDetails(childId, documentID, documentRef, documentType)
            }

            3 -> {
                showDocument(documentURL)
            }
        }
    }

    /**
     * If permission is denied, nothing happens. Types 1 and 2 call the download with no arguments,
     * so the view model uses its own state. Type 3 passes the name and URL from the arguments.
     */
    private fun onDownloadClicked() {
        activity?.let {
            RxPermissions(it)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        when (documentType) {
                            1,
                            2 -> {
                                viewModel.downloadDocument()
                            }

                            3 -> {
                                viewModel.downloadDocument(documentName, documentURL)
                            }
                        }
                    }
                }
        }
    }

    private fun observeCreditNoteDocument(viewModel: BillingDocumentDetailsViewModel, owner: LifecycleOwner) {
        viewModel.creditNoteDocumentLiveData.observe(owner, Observer<BillingDocument> {
            showDocument(it)
        })
    }

    /**
     * Used for documents loaded by the view model. The headers go along with the URL, and a failed
     * load is only logged.
     */
    private fun showDocument(document: BillingDocument) {

        logDebug(this, "Loading document $document")

        requireView().findViewById<PdfViewerWidget>(R.id.pdf_viewer).fromUrl(
            document.url,
            document.headers,
            onError = {
                logError(this, "Loading document failed", it)
            })
    }

    /**
     * Used for type 3, where only a bare URL is known, so the viewer gets no headers.
     */
    private fun showDocument(document: String) {

        logDebug(this, "Loading document $document")

        requireView().findViewById<PdfViewerWidget>(R.id.pdf_viewer).fromUrl(
            document,
            onError = {
                logError(this, "Loading document failed", it)
            })
    }

    /**
     * Keeps the base behaviour and also drives the loading indicator placed in this layout.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    companion object {
        private const val ARG_CHILD_ID = "arg_child_id"
        private const val ARG_DOCUMENT_ID = "arg_document_id"
        private const val ARG_DOCUMENT_REF = "arg_document_ref"
        private const val ARG_DOCUMENT_TYPE = "arg_document_type"

        private const val ARG_DOCUMENT_NAME = "arg_document_name"
        private const val ARG_DOCUMENT_URL = "arg_document_url"

        /**
         * Packs everything into the arguments read back in onCreate. creditNoteID and
         * creditNoteRef become the document ID and ref, and childReportName and childReportUrl
         * feed the type 3 path.
         */
        fun newInstance(childId: String = "",
                        creditNoteID: String = "",
                        creditNoteRef: String = "",
                        documentType: Int = 0,
                        childReportName: String = "",
                        childReportUrl: String = ""): BillingDocumentsDetailsFragment {

            val fragment = BillingDocumentsDetailsFragment()
            fragment.setArgs(
                ARG_CHILD_ID to childId,
                ARG_DOCUMENT_ID to creditNoteID,
                ARG_DOCUMENT_REF to creditNoteRef,
                ARG_DOCUMENT_TYPE to documentType,
                ARG_DOCUMENT_NAME to childReportName,
                ARG_DOCUMENT_URL to childReportUrl
                    )
            return fragment
        }
    }
}
