/*
 * Drives an invoice detail screen. It loads the invoice's document and its payment record as two
 * independent requests and publishes each result through LiveData-backed properties. It also
 * decides whether the logged-in user may pay the invoice online. checkForPaymentEnabled sets
 * userID and canPay before it starts those loads, so the pay flag computed from the payments
 * result sees them. Paying first requests a payment link. When a session ID comes back, a status
 * check reloads the details and tells the billing publisher that a payment was made.
 */
package eu.soldebex.android.app.billing.invoices.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.AsyncUniModelMapper
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.charges.IBillingPublisher
import com.soldebex.domain.billing.invoices.LoadInvoiceDocumentParams
import com.soldebex.domain.billing.invoices.LoadInvoicePaymentsParams
import com.soldebex.domain.billing.parent_pay.LoadChildInvoicePaymentLinkParams
import com.soldebex.domain.billing.parent_pay.LoadChildInvoicePaymentStatusParams
import com.soldebex.domain.entities.BillingDocument
import com.soldebex.domain.entities.InvoicePayments
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.ParentPaySessionModel
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.livedata.LiveDataDelegates
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.InvoicePaymentsView
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.rxkotlin.subscribeBy

/**
 * Receives its use cases and mapper through the constructor. It passes only the application,
 * session, permission and string dependencies on to BaseViewModel.
 */
class InvoiceDetailsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInvoiceDocument
        : SingleUseCase<BillingDocument, LoadInvoiceDocumentParams>,
    private val loadInvoicePayments
        : SingleUseCase<InvoicePayments, LoadInvoicePaymentsParams>,
    private val invoicePaymentsModelMapper:
    AsyncUniModelMapper<InvoicePayments, InvoicePaymentsView>,
    private val loadInvoicePaymentUrl
        : SingleUseCase<ParentPaySessionModel, LoadChildInvoicePaymentLinkParams>,
    private val loadInvoicePaymentStatus
        : SingleUseCase<String, LoadChildInvoicePaymentStatusParams>,
    private val billingPublisher: IBillingPublisher

) : BaseViewModel(
    application, sessionManager, permissionsManager,
    stringProvider
) {

    /**
     * Holds the same dependencies so that a ViewModelProvider can build this view model with
     * constructor arguments.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadInvoiceDocument
        : SingleUseCase<BillingDocument, LoadInvoiceDocumentParams>,
        private val loadInvoicePayments
        : SingleUseCase<InvoicePayments, LoadInvoicePaymentsParams>,
        private val invoicePaymentsModelMapper:
        AsyncUniModelMapper<InvoicePayments, InvoicePaymentsView>,
        private val loadInvoicePaymentUrl
        : SingleUseCase<ParentPaySessionModel, LoadChildInvoicePaymentLinkParams>,
        private val loadInvoicePaymentStatus
        : SingleUseCase<String, LoadChildInvoicePaymentStatusParams>,
        private val billingPublisher: IBillingPublisher
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts this class or any of its supertypes, so the unchecked cast
            // to T holds for every accepted request.
            return if (modelClass.isAssignableFrom(InvoiceDetailsViewModel::class.java)) {
                InvoiceDetailsViewModel(
                    application, sessionManager, permissionsManager, stringProvider,
                    loadInvoiceDocument, loadInvoicePayments, invoicePaymentsModelMapper,
                    loadInvoicePaymentUrl, loadInvoicePaymentStatus, billingPublisher
                ) as T
            } else {
                // A request for any unrelated view model class fails here instead of returning a
                // wrong instance.
                throw IllegalArgumentException("Unknown view model class")
            }
        }

    }

    // LiveData
    val invoiceDocumentLiveData = MutableLiveData<BillingDocument>()
    /**
     * Both loading flags start false through their delegates and are set true for the duration of
     * their own request.
     */
    val invoiceLoadingLiveData = MutableLiveData<Boolean>()
    val paymentsLoadingLiveData = MutableLiveData<Boolean>()
    val invoicePaymentsLiveData = MutableLiveData<InvoicePaymentsView>()
    /**
     * The first value is whether the pay action is enabled. The second is false only while the
     * mapped status is "payment_in_process".
     */
    val notifyCanPayLiveData = MutableLiveData<Pair<Boolean, Boolean>>()
    /**
     * Carries the payment link first and the session ID second, both taken from the
     * ParentPaySessionModel.
     */
    val notifyPaymentUrlLiveData = MutableLiveData<Pair<String, String>>()
    /**
     * Starts false and is changed only in checkForPaymentEnabled, so payment stays disabled unless
     * that method ran first.
     */
    var canPay: Boolean = false
    val notifyInvoiceAmountLiveData = MutableLiveData<String>()

    // Delegates
    private var isLoadingInvoiceDocument: Boolean? by
    LiveDataDelegates.liveData(false, invoiceLoadingLiveData)

    /**
     * Each delegate is bound to the LiveData named beside it, and assigning the property is the
     * path used to publish a loaded result.
     */
    private var billingDocument: BillingDocument? by
    LiveDataDelegates.liveData(null, invoiceDocumentLiveData)

    private var isLoadingInvoicePayments: Boolean? by
    LiveDataDelegates.liveData(false, paymentsLoadingLiveData)

    private var invoicePayments: InvoicePaymentsView? by
    LiveDataDelegates.liveData(null, invoicePaymentsLiveData)

    // Lifecycle
    override fun start(args: Map<String, Any>) {

    }

    /**
     * invoiceRef also names the downloaded file, for example "INV-7" becomes "INV-7.pdf".
     * loadInvoiceDetails overwrites it.
     */
    var invoiceRef: String = ""
    var invoiceID: String = ""
    var childID: String = ""
    var userID: String = ""

    /**
     * The childID parameter shadows the childID property, and the lambdas below pass the
     * parameter. Both the success and the error branch still start the invoice loads.
     */
    fun checkForPaymentEnabled(childID: String) {
        getCurrentInstitute { institute ->
            getLoggedInUser().subscribeBy(
                onSuccess = { userModel ->
                    userID = userModel.id
                    val contactRole =
                        userModel.children.firstOrNull { it.id == childID }?.childContactRole
                    if (contactRole?.roleCode == "Parent") {
                        // Runs only when the user's role for this child is "Parent". A null
                        // institute yields false, and any other role leaves canPay at its previous
                        // value.
                        canPay = institute?.isParentPayEnabled ?: false
                    }
                    this.loadInvoiceDetails(childID, invoiceID, invoiceRef)
                },
                onError = { error ->
                    logError(this, "Error loading logged in user", error)
                    this.loadInvoiceDetails(childID, invoiceID, invoiceRef)
                }
            )
        }

    }

    /**
     * Starts the document and payment loads without waiting, so their results may arrive in either
     * order.
     */
    fun loadInvoiceDetails(childId: String, invoiceId: String, invoiceRef: String) {
        this.invoiceRef = invoiceRef
        loadInvoiceDocument(childId, invoiceId)
        loadInvoicePayments(childId, invoiceId)
    }

    /**
     * Does nothing until the document request has succeeded and set billingDocument.
     */
    fun downloadDocument() {
        billingDocument?.let {
            downloadFile(it.url, MediaModel.FILE_TYPE_REPORT, "$invoiceRef.pdf")
        }
    }

    private fun loadInvoiceDocument(childId: String, invoiceId: String) {
        // Every path of the request clears the flag again, whether it succeeds or fails.
        isLoadingInvoiceDocument = true
        val loadInvoiceDocumentParams = LoadInvoiceDocumentParams(childId, invoiceId)
        subscribeSingle(
            loadInvoiceDocument.getSingle(loadInvoiceDocumentParams),
            {
                notifyInvoiceDocument(it)
                isLoadingInvoiceDocument = false
            }, { error ->
                logError(this, "Error loading invoice document", error)
                isLoadingInvoiceDocument = false
            }
        )
    }

    private fun notifyInvoiceDocument(billingDocument: BillingDocument) {
        this.billingDocument = billingDocument
    }

    private fun loadInvoicePayments(childId: String, invoiceId: String) {
        isLoadingInvoicePayments = true
        val loadInvoicePaymentsParams = LoadInvoicePaymentsParams(childId, invoiceId)
        subscribeSingle(
            loadInvoicePayments.getSingle(loadInvoicePaymentsParams)
                .flatMap(invoicePaymentsModelMapper::mapFrom),
            {
                notifyInvoicePayments(it)
                // For example, with canPay true, remainingAmount 12.5 and a payer id equal to
                // userID, the result is true. A remainingAmount of 0 gives false, and so does a
                // null payer, because null never equals userID.
                val enable = canPay && (it.remainingAmount > 0) &&
                        (it.payer?.id == userID)
                // postValue hands the Pair to the main thread. Other LiveData fields here are also
                // updated with postValue.
                notifyCanPayLiveData.postValue(Pair(enable, it.status != "payment_in_process" ))
                // Sends the display form of the remaining amount, not the raw number used for the
                // check above.
                notifyInvoiceAmountLiveData.postValue(it.remainingAmountDisplay.toString())
                isLoadingInvoicePayments = false
            }, { error ->
                isLoadingInvoicePayments = false
                // Only the failure is logged here. The pay flag and amount LiveData keep their
                // previous values.
                logError(this, "Error loading invoice payments", error)
            }
        )
    }

    private fun notifyInvoicePayments(invoicePaymentsView: InvoicePaymentsView) {
        this.invoicePayments = invoicePaymentsView
    }

    fun onPayInvoiceClicked() {
        // Uses the shared loading indicator from BaseViewModel. Each branch below hides it again.
        setLoadingVisible(true)
        // Builds the request from the childID and invoiceID properties. If payments have not
        // loaded yet, the amount falls back to 0.0.
        subscribeSingle(
            loadInvoicePaymentUrl.getSingle(
                LoadChildInvoicePaymentLinkParams(
                    childID,
                    invoiceID,
                    invoicePayments?.remainingAmount ?: 0.0
                )
            ),
            {
                setLoadingVisible(false)
                notifyPaymentUrlLiveData.postValue(Pair(it.paymentLink, it.sessionID))
            }, { error ->
                setLoadingVisible(false)
                // Shows the error text produced by BaseViewModel, with 0 as the second argument.
                notifyErrorObserver(getErrorMessage(error), 0)
            }
        )
    }

    /**
     * Passes the session ID and the optional status straight to the use case, and ignores the
     * returned string.
     */
    fun getInvoiceStatus(sessionID: String, status: String?) {
        setLoadingVisible(true)
        subscribeSingle(
            loadInvoicePaymentStatus.getSingle(LoadChildInvoicePaymentStatusParams(sessionID, status)),
            {
                setLoadingVisible(false)
                // Reloading both requests recomputes the pay flag and amount from the updated
                // payment record.
                loadInvoiceDetails(childID, invoiceID, invoiceRef)
                // Tells other billing screens that a payment finished. It runs only after a
                // successful status check.
                billingPublisher.notifyPaymentDone()
            }, { error ->
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(error), 0)
            }
        )
    }


}
