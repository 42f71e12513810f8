/*
 * Loads one billing document for a details screen and starts PDF downloads of it.
 * loadDocumentDetails picks one of two injected single-shot use cases by document type, and both
 * store their result through notifyDocument into billingDocument. billingDocument is delegated
 * through LiveDataDelegates.liveData with creditNoteDocumentLiveData and an initial null. The
 * no-argument download reads billingDocument and documentRef, so it depends on loadDocumentDetails
 * having run and a load having succeeded. The nested Factory builds the view model from the same
 * dependencies.
 */
package eu.soldebex.android.app.billing.credit_note

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.invoices.LoadCreditNoteDocumentParams
import com.soldebex.domain.billing.payments.LoadPaymentDocumentParams
import com.soldebex.domain.entities.BillingDocument
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.livedata.LiveDataDelegates
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

class BillingDocumentDetailsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadCreditNoteDocument: SingleUseCase<BillingDocument, LoadCreditNoteDocumentParams>,
    private val loadPaymentDocument: SingleUseCase<BillingDocument, LoadPaymentDocumentParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Public stream for the screen to observe, handed to the billingDocument delegate below.
     */
    val creditNoteDocumentLiveData = MutableLiveData<BillingDocument>()

    private var billingDocument: BillingDocument? by LiveDataDelegates.liveData(null, creditNoteDocumentLiveData)

    /**
     * Set by loadDocumentDetails and reused as the file name by the no-argument downloadDocument,
     * so "CN-12" becomes "CN-12.pdf".
     */
    private var documentRef: String = ""

    override fun start(args: Map<String, Any>) {
    }

    // documentType: 1 = credit note, 2 = payment receipt
    fun loadDocumentDetails(childId: String, documentID: String, documentRef: String, documentType: Int) {
        this.documentRef = documentRef
        // Any other documentType matches no branch, so nothing loads, yet documentRef above has
        // already been overwritten.
        when (documentType) {
            1 -> loadCreditNoteDocument(childId, documentID)
            2 -> loadPaymentReceiptDocument(childId, documentID)
        }
    }

    fun downloadDocument() {
        // Does nothing while billingDocument is null, which is its state until a load succeeds.
        billingDocument?.let {
            downloadFile(
                it.url,
                MediaModel.FILE_TYPE_REPORT,
                "$documentRef.pdf"
            )
        }
    }

    fun downloadDocument(documentName: String, documentURl: String) {
        // Needs no loaded document, because the caller supplies both the name and the URL. Unlike
        // the other overload, it passes false as a fourth downloadFile argument.
        downloadFile(
            documentURl,
            MediaModel.FILE_TYPE_REPORT,
            "$documentName.pdf",
            false
        )
    }


    private fun loadCreditNoteDocument(childId: String, creditNoteId: String) {
        // Both callbacks clear the loading indicator, so it is hidden after a failure as well as
        // after a success.
        setLoadingVisible(true)

        val params = LoadCreditNoteDocumentParams(childId, creditNoteId)
        // On success the document goes through notifyDocument. On error the failure is only
        // logged, and billingDocument keeps its previous value.
        subscribeSingle(
            loadCreditNoteDocument.getSingle(params),
            onSuccess = {
                notifyDocument(it)
                setLoadingVisible(false)
            },
            onError = {
                logError(this, "Error loading credit note document", it)
                setLoadingVisible(false)
            })
    }

    private fun loadPaymentReceiptDocument(childId: String, paymentID: String) {
        setLoadingVisible(true)

        val params = LoadPaymentDocumentParams(childId, paymentID)
        subscribeSingle(
            loadPaymentDocument.getSingle(params),
            onSuccess = {
                notifyDocument(it)
                setLoadingVisible(false)
            },
            onError = {
                logError(this, "Error loading credit note document", it)
                setLoadingVisible(false)
            })
    }

    private fun notifyDocument(document: BillingDocument) {
        // The single write point that both load paths share.
        billingDocument = document
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadCreditNoteDocument: SingleUseCase<BillingDocument, LoadCreditNoteDocumentParams>,
        private val loadPaymentDocument: SingleUseCase<BillingDocument, LoadPaymentDocumentParams>
    ) : ViewModelProvider.Factory {
        /**
         * True when the requested class is BillingDocumentDetailsViewModel or one of its
         * supertypes, such as ViewModel itself.
         */
        private fun isAssignableFrom(modelClass: Class<*>): Boolean {
            return modelClass.isAssignableFrom(BillingDocumentDetailsViewModel::class.java)
        }

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (isAssignableFrom(modelClass)) {
                // The cast is unchecked, and it holds only because modelClass passed the
                // assignability check above.
                @Suppress("unchecked_cast")
                return BillingDocumentDetailsViewModel(
                    application, sessionManager, permissionsManager,
                    stringProvider, loadCreditNoteDocument, loadPaymentDocument
                ) as T
            }
            // Reached for any requested class that this view model cannot be assigned to.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
