/*
 * Collects the new-deposit form, validates it and sends one AddDepositParams through the
 * addDeposit use case. Dates arrive as millis through setSelectedDate or onDateSelected; the
 * millis are kept for the request and the display text is posted. Validation flags, the success
 * message and the loading state go out through LiveData and BaseViewModel helpers, and a
 * successful add also notifies the billing publisher. Factory builds the view model from the
 * dependencies it was given.
 */
package eu.soldebex.android.app.billing.invoices.list.presentation

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.charges.IBillingPublisher
import com.soldebex.domain.billing.deposits.AddDepositModel
import com.soldebex.domain.billing.deposits.AddDepositParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Holds the new deposit form of a child; the screen copies its fields in before onSubmitClicked,
 * which checks that a payer is picked and the amount is above zero.
 */
class AddDepositViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val addDeposit: SingleUseCase<BaseResult, AddDepositParams>,
    private val dateFormatter: DateFormatter,
    private val billingPublisher: IBillingPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    private val dateSelectedLiveData = MutableLiveData<String>()
    private val payerNotSelectedLiveData = MutableLiveData<Boolean>()
    private val notValidAmountLiveData = MutableLiveData<Boolean>()
    private val addDepositSuccessLiveData = MutableLiveData<String>()

    var childID = ""
    var payerID: String? = null
    var amount: Double? = null
    var notes = ""
    var isPaid = false
    /**
     * Starts at 0, so a submit with no date picked sends the server date formatted from epoch
     * millis 0.
     */
    private var dateMillis: Long = 0L

    /**
     * Does nothing: all form state comes from the public vars and the date setters.
     */
    override fun start(args: Map<String, Any>) {
    }

    fun getDateSelectedLiveData(): LiveData<String> = dateSelectedLiveData

    fun getPayerNotSelectedLiveData(): LiveData<Boolean> = payerNotSelectedLiveData

    fun getNotValidAmountLiveData(): LiveData<Boolean> = notValidAmountLiveData

    fun getAddDepositSuccessLiveData(): LiveData<String> = addDepositSuccessLiveData

    fun setSelectedDate(dateMillis: Long) {
        this.dateMillis = dateMillis
        // postValue allows calls from any thread; observers receive the latest posted text.
        dateSelectedLiveData.postValue(dateFormatter.formatDisplayDate(dateMillis))
    }

    fun onDateSelected(dateMillis: Long) = setSelectedDate(dateMillis)

    fun onSubmitClicked() {
        // Both flags are posted on every submit, so a field that has become valid clears its
        // error. Example: payerID "" and amount null give true and true, because null counts as
        // 0.0. payerID "p" and amount 5.0 give false and false, and the request is sent.
        val isPayerMissing = payerID.isNullOrEmpty()
        val isAmountInvalid = (amount ?: 0.0) <= 0.0
        payerNotSelectedLiveData.postValue(isPayerMissing)
        notValidAmountLiveData.postValue(isAmountInvalid)
        if (isPayerMissing || isAmountInvalid) return

        // Loading is shown only once validation passes, and each callback below hides it again.
        setLoadingVisible(true)
        val deposit = AddDepositModel(
            childID = childID,
            payerID = payerID,
            amount = amount,
            notes = notes,
            date = dateFormatter.formatToServerDate(dateMillis),
            isPaid = isPaid
        )
        subscribeSingle(addDeposit.getSingle(AddDepositParams(deposit)), {
            setLoadingVisible(false)
            // The child's statement and balances change with a deposit, so they are reloaded.
            billingPublisher.notifyPaymentDone()
            addDepositSuccessLiveData.postValue(it.message)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    @Suppress("UNCHECKED_CAST")
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val addDeposit: SingleUseCase<BaseResult, AddDepositParams>,
        private val dateFormatter: DateFormatter,
        private val billingPublisher: IBillingPublisher
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts any requested class that AddDepositViewModel can be
            // assigned to, so the unchecked cast to T holds; any other class throws
            // IllegalArgumentException.
            if (!modelClass.isAssignableFrom(AddDepositViewModel::class.java)) {
                throw IllegalArgumentException("Unknown view model class")
            }
            return AddDepositViewModel(
                application, sessionManager, permissionsManager, stringProvider, addDeposit, dateFormatter, billingPublisher
            ) as T
        }
    }
}
