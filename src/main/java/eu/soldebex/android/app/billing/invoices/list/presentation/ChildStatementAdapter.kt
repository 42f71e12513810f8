/*
 * Fills each statement row of layout_child_statement_list_item from a TransactionView and wires
 * its reference, note and pay button. setGone here shows a view when its flag is true and removes
 * it from the layout otherwise. Rows are recycled, so every visibility, text and listener is set
 * on each bind. canPay and currentUserId are vars, and a change to them reaches only rows that are
 * bound again.
 */
package eu.soldebex.android.app.billing.invoices.list.presentation

import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Transaction
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.entities.TransactionView
import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * Phone statement row: date, type, reference, payer, amount and running balance, with the invoice
 * period and due date for invoices and a pay button for invoices the current user owes.
 */
class ChildStatementAdapter(
    data: MutableList<TransactionView> = mutableListOf(),
    var canPay: Boolean,
    var currentUserId: String,
    var onTransactionClick: (TransactionView) -> Unit = {},
    var onPayNowClicked: (invoiceId: String, amount: Double) -> Unit
) : BaseQuickAdapter<TransactionView, BaseViewHolder>(R.layout.layout_child_statement_list_item, data) {

    override fun convert(helper: BaseViewHolder, transaction: TransactionView) {
        val isInvoice = transaction.transType == Transaction.Type.INVOICE
        helper.setText(R.id.date_text_view, transaction.dateDisplay)
        helper.setText(R.id.trans_type_text_view, transaction.transTypeName)
        helper.setText(R.id.trans_ref_text_view, SpannableString(transaction.transRef).apply {
            setSpan(UnderlineSpan(), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        })
        helper.getView<View>(R.id.trans_ref_text_view).setOnClickListener { onTransactionClick(transaction) }
        // The note icon appears only when hasNote() is true, but its tooltip listener is attached
        // regardless.
        helper.setGone(R.id.note_image_view, transaction.hasNote())
        helper.getView<View>(R.id.note_image_view).setOnClickListener {
            it.showToolTip(mContext, transaction.note, Tooltip.Gravity.TOP, R.style.Tooltip_Light, false)
        }
        // The period and due date rows appear only for invoices. Their texts are always set,
        // ending in an empty value after the label when invoice is null.
        helper.setGone(R.id.invoice_period_text_view, isInvoice)
        helper.setGone(R.id.invoice_due_date_text_view, isInvoice)
        helper.setText(R.id.invoice_period_text_view, "${mContext.getString(R.string.inv_period)}: ${transaction.invoice?.invoicePeriod ?: ""}")
        helper.setText(R.id.invoice_due_date_text_view, "${mContext.getString(R.string.due_date)}: ${transaction.invoice?.dueDateDisplay ?: ""}")
        helper.setGone(R.id.payment_method_text_view, transaction.paymentMethod != null)
        helper.setText(R.id.payment_method_text_view, "${mContext.getString(R.string.payment_method)}: ${transaction.paymentMethod?.name ?: ""}")
        // The payment number and payment date rows are hidden for every transaction.
        helper.setGone(R.id.payment_number_text_view, false)
        helper.setGone(R.id.payment_date_text_view, false)
        helper.setText(R.id.payer_text_view, transaction.payer?.name)
        helper.setText(R.id.amount_text_view, transaction.amountDisplay)
        helper.setText(R.id.balance_text_view, transaction.balanceDisplay)

        // Same rule as on tablets: only an invoice with an amount due, owed by the current user.
        helper.setGone(R.id.pay_now_btn, canPay && isInvoice && transaction.amountDue > 0.0 && transaction.payer?.id == currentUserId)
        helper.getView<View>(R.id.pay_now_btn).apply {
            // Status "payment_in_process" keeps the button visible but disabled and at half
            // opacity.
            isEnabled = transaction.status != "payment_in_process"
            alpha = if (isEnabled) 1.0f else 0.5f
            // If invoice is null, a tap does nothing; otherwise the invoice id is reported with
            // the row's amountDue.
            setOnClickListener { transaction.invoice?.let { onPayNowClicked(it.id, transaction.amountDue) } }
        }
    }
}
