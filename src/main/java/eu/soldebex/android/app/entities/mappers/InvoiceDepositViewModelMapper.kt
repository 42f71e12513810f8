/*
 * Turns a domain InvoiceDeposit into an InvoiceDepositView. Raw fields are copied as they are, and
 * display text is added next to them: a formatted date, a formatted amount, a localized status
 * name and a numeric deposit action. The payer, child and related transaction are nested objects.
 * Each goes to its own mapper only when present, so a null in the domain object stays null in the
 * view.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InvoiceDeposit
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.entities.Transaction

import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.InvoiceDepositView
import eu.soldebex.android.app.entities.InvoicePayerView
import eu.soldebex.android.app.entities.TransactionView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class InvoiceDepositViewModelMapper(private val currencyFormatter: CurrencyFormatter,
                                    private val stringProvider: IStringProvider,
                                    private val dateFormatter: DateFormatter,
                                    payerModelMapper: UniModelMapper<in InvoicePayer, InvoicePayerView>,
                                    private val childViewModelMapper: ModelMapper<ChildModel, ChildModelView>,
                                    transactionViewMapper: UniModelMapper<in Transaction, TransactionView>) :
    UniModelMapper<InvoiceDeposit, InvoiceDepositView> {
    /**
     * The constructor accepts mappers declared for InvoicePayer or Transaction or any supertype.
     * These casts expose them with the exact type so they can be passed to mapFromWith below.
     */
    private val payerModelMapper = payerModelMapper as UniModelMapper<InvoicePayer, InvoicePayerView>
    private val transactionViewMapper = transactionViewMapper as UniModelMapper<Transaction, TransactionView>


    override fun mapFrom(from: InvoiceDeposit): InvoiceDepositView {
        return InvoiceDepositView.Builder()
                .id(from.id)
                .date(from.date)
                .dateDisplay(dateFormatter.formatDisplayDate(from.date, "dd MMM yyyy"))
                .amount(from.amount)
                .amountDisplay(currencyFormatter.format(from.amount) ?: "")
                .status(from.status)
                .statusName(getStatusName(from.status))
                .note(from.note)
                .showNote(from.note.isNotBlank())
                .payer(from.payer?.mapFromWith(payerModelMapper))
                .depositAction(getDepositAction(from.status))
                .child(from.child?.mapFromWith(childViewModelMapper))
                .relatedTransRef(from.relatedTransRef?.mapFromWith(transactionViewMapper))
                .build()
    }

    /**
     * Because this `when` is an expression with no else, the compiler requires a branch for every
     * Status constant. PAID uses the paid-externally string, and a missing returned string falls
     * back to empty text.
     */
    private fun getStatusName(status: InvoiceDeposit.Status): String {
        return when (status) {
            InvoiceDeposit.Status.PENDING -> stringProvider.pendingString
            InvoiceDeposit.Status.INVOICED -> stringProvider.invoicedString
            InvoiceDeposit.Status.PAID -> stringProvider.paidExternallyString
            InvoiceDeposit.Status.RETURNED -> stringProvider.returnedString.orEmpty()
        }
    }

    /**
     * PENDING gives 1, INVOICED and PAID both give 0, and RETURNED gives 2. Like getStatusName,
     * this is exhaustive, so a new status must get a value here too.
     */
    private fun getDepositAction(status: InvoiceDeposit.Status): Int {
        return when (status) {
            InvoiceDeposit.Status.PENDING -> 1
            InvoiceDeposit.Status.INVOICED, InvoiceDeposit.Status.PAID -> 0
            InvoiceDeposit.Status.RETURNED -> 2
        }
    }

}
