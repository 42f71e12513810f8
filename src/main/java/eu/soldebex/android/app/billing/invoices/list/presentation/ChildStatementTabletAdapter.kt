/*
 * Binds transaction rows of a tablet statement list into the item layout, using the
 * BaseQuickAdapter and BaseViewHolder helpers. convert fills each row with text styled by spans,
 * shows or hides the invoice, payment and pay-now views, and wires the note tooltip, the reference
 * click and the pay-now callback. updateColumnsWidths measures the text of every row with a
 * TextPaint and stores the largest width for the reference, payer and amount columns. Rows stay
 * aligned only after it has run on the current data, because convert applies those stored widths
 * when each row is bound.
 */
package eu.soldebex.android.app.billing.invoices.list.presentation

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Transaction

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.fixedWidth
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.entities.TransactionView

import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * canPay and currentUserId decide whether a row offers the pay-now button; onTransactionClick
 * fires from the reference text, and onPayNowClicked receives the invoice id and amount.
 */
class ChildStatementTabletAdapter(
    data: MutableList<TransactionView> = mutableListOf(),
    var canPay: Boolean,
    var currentUserId: String,
    var onTransactionClick: (TransactionView) -> Unit = {},
    var onPayNowClicked: (invoiceId: String, amount: Double) -> Unit
) :
    BaseQuickAdapter<TransactionView, BaseViewHolder>(
        R.layout.layout_child_statement_list_item, data
    ) {

    // Column widths in pixels, measured by updateColumnsWidths. Zero means not measured yet, and
    // convert then leaves the layout's own widths in place.
    var transRefColMaxWidth: Int = 0
    var payerNameColMax: Int = 0
    var amountColMax: Int = 0

    init {
        // Child clicks arrive here only for views registered through addOnClickListener in
        // convert. getItem can return null for a stale position, so the null check stops a
        // callback with no transaction.
        setOnItemChildClickListener { _, view, position ->
            val transaction = getItem(position)
            if (view.id == R.id.trans_ref_text_view && transaction != null) {
                onTransactionClick(transaction)
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, transaction: TransactionView?) {
        if (helper == null || transaction == null) {
            return
        }

        helper.setText(
            R.id.date_text_view,
            transaction.dateDisplay
        )
        helper.setText(R.id.trans_type_text_view, transaction.transTypeName)

        // The builder starts empty, so index is 0 and the underline covers the whole reference,
        // which looks like a link.
        val transRefSpan = SpannableStringBuilder()
        val underlineSpan = UnderlineSpan()
        var index = transRefSpan.length
        transRefSpan.append(transaction.transRef)
        transRefSpan.setSpan(underlineSpan, index, transRefSpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        helper.setText(R.id.trans_ref_text_view, SpannedString(transRefSpan))

        // BaseViewHolder.setGone shows the view when the flag is true and hides it otherwise, so
        // the note icon appears only for rows that have a note.
        helper.setGone(R.id.note_image_view, transaction.hasNote())

        val noteImageView = helper.getView<View>(R.id.note_image_view)
        if (noteImageView != null) {
            noteImageView.setOnClickListener { view ->
                view.showToolTip(
                    mContext,
                    transaction.note,
                    Tooltip.Gravity.TOP,
                    R.style.Tooltip_Light,
                    false
                )
            }
        }

        val isInvoice = transaction.transType == Transaction.Type.INVOICE

        // Both invoice lines are shown only for INVOICE rows. Their text is still built for every
        // row, and a null invoice interpolates the literal "null".
        helper.setGone(R.id.invoice_period_text_view, isInvoice)
        helper.setGone(R.id.invoice_due_date_text_view, isInvoice)

        val invoicePeriodTextSpan = SpannableStringBuilder()

        var startIndex = invoicePeriodTextSpan.length
        val styleSpan = StyleSpan(Typeface.BOLD)
        // Only the label carries the bold span; the ": value" appended afterwards is outside the
        // span's range, and SPAN_INCLUSIVE_EXCLUSIVE keeps text added at the end unstyled.
        invoicePeriodTextSpan.append(mContext.getText(R.string.inv_period))
        invoicePeriodTextSpan.setSpan(
            styleSpan,
            startIndex,
            invoicePeriodTextSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        invoicePeriodTextSpan.append(": ${transaction.invoice?.invoicePeriod}")
        helper.setText(R.id.invoice_period_text_view, SpannedString(invoicePeriodTextSpan))

        val invoiceDueDateTextSpan = SpannableStringBuilder()

        startIndex = invoiceDueDateTextSpan.length
        invoiceDueDateTextSpan.append(mContext.getString(R.string.due_date))
        invoiceDueDateTextSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndex,
            invoiceDueDateTextSpan.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        invoiceDueDateTextSpan.append(": ${transaction.invoice?.dueDateDisplay}")
        helper.setText(R.id.invoice_due_date_text_view, SpannedString(invoiceDueDateTextSpan))

        //payment
        var visibility = transaction.paymentMethod != null
        helper.setGone(R.id.payment_method_text_view, visibility)
        if (visibility) {
            val paymentMethodTextSpan = SpannableStringBuilder()
            startIndex = paymentMethodTextSpan.length

            // The bold span is set after ": " is appended, so the separator is bold along with the
            // label and only the method name is plain.
            paymentMethodTextSpan.append(mContext.getString(R.string.payment_method))
            paymentMethodTextSpan.append(": ")
            paymentMethodTextSpan.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                paymentMethodTextSpan.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            paymentMethodTextSpan.append(transaction.paymentMethod?.name)

            helper.setText(R.id.payment_method_text_view, paymentMethodTextSpan)
        }

        visibility = false
        // The payment number line is shown only when a payment method exists and its
        // transferNumber is non-empty.
        if (transaction.paymentMethod != null && !transaction.paymentMethod?.transferNumber.isNullOrEmpty()) {
            visibility = true
        }

        helper.setGone(R.id.payment_number_text_view, visibility)

        // The elvis operator binds tighter than the comparison, so this reads as (dateMillis ?:
        // -1) > -1. A null method or millis gives -1 > -1, which is false and hides the date,
        // while 0 shows it.
        visibility = transaction.paymentMethod?.dateMillis ?: -1L > -1L

        helper.setGone(R.id.payment_date_text_view, visibility)

        // The label depends on the method key: "check" maps to the check_no string, "credit_card"
        // to trans_no, and any other key gives an empty label.
        val paymentNumberName = when (transaction.paymentMethod?.key) {
            "check" -> mContext.getString(R.string.check_no)
            "credit_card" -> mContext.getString(R.string.trans_no)
            else -> ""
        }

        visibility = false
        // The same condition as above is evaluated again here to decide whether the number text is
        // built.
        if (transaction.paymentMethod != null && !transaction.paymentMethod?.transferNumber.isNullOrEmpty()) {
            visibility = true
        }

        if (visibility) {
            val paymentNumberTextSpan = SpannableStringBuilder()
            startIndex = paymentNumberTextSpan.length

            // capitalize uppercases only the first character, so a label such as "check no"
            // becomes "Check no".
            paymentNumberTextSpan.append(paymentNumberName.capitalize())
            paymentNumberTextSpan.append(" : ")

            paymentNumberTextSpan.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                paymentNumberTextSpan.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            paymentNumberTextSpan.append(transaction.paymentMethod?.transferNumber)

            helper.setText(R.id.payment_number_text_view, paymentNumberTextSpan)
        }

        visibility = transaction.paymentMethod?.dateMillis ?: -1L > -1L

        if (visibility) {
            val paymentDateTextSpan = SpannableStringBuilder()
            startIndex = paymentDateTextSpan.length

            paymentDateTextSpan.append(mContext.getString(R.string.date).capitalize())
            paymentDateTextSpan.append(" : ")
            paymentDateTextSpan.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndex,
                paymentDateTextSpan.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            paymentDateTextSpan.append(transaction.paymentMethod?.date)

            helper.setText(R.id.payment_date_text_view, paymentDateTextSpan)
        }

        helper.setText(R.id.payer_text_view, transaction?.payer?.name)

        helper.setText(R.id.amount_text_view, transaction?.amountDisplay)

        helper.setText(R.id.balance_text_view,transaction?.balanceDisplay)

        val payNowBtn = helper.getView<View>(R.id.pay_now_btn)

        // The button is shown only when all four hold. For example, an invoice with amountDue 0.0,
        // or one whose payer id differs from currentUserId, hides it.
        visibility = canPay &&
                isInvoice &&
                transaction.amountDue > 0.0 &&
                transaction.payer?.id == currentUserId

        helper.setGone(R.id.pay_now_btn, visibility)

        // A row whose status is "payment_in_process" keeps the button visible but disabled, and
        // halves its alpha so it looks inactive.
        payNowBtn.isEnabled = !(transaction?.status == "payment_in_process")
        payNowBtn.alpha = if (payNowBtn.isEnabled) 1.0f else 0.5f

        payNowBtn.setOnClickListener {
            // The callback receives the remaining amountDue. Rows without an
            // invoice ignore the click.
            if (transaction.invoice != null) {
                onPayNowClicked(transaction.invoice!!.id, transaction.amountDue)
            }
        }

        // Each column gets a fixed width only after updateColumnsWidths has stored a positive
        // maximum. The item view is then invalidated so it redraws with the new width.
        if (transRefColMaxWidth > 0) {
            helper.getView<View>(R.id.trans_ref_guide_view)?.fixedWidth(transRefColMaxWidth)
            helper.itemView.invalidate()
        }

        if (payerNameColMax > 0) {
            helper.getView<View>(R.id.payer_text_view)?.fixedWidth(payerNameColMax)
            helper.itemView.invalidate()
        }

        if (amountColMax > 0) {
            helper.getView<View>(R.id.amount_text_view)?.fixedWidth(amountColMax)
            helper.itemView.invalidate()
        }

        // Registering the reference view here routes its taps to the child click listener set in
        // init.
        helper.addOnClickListener(R.id.trans_ref_text_view)
    }

    // Call this after the data changes. It walks all rows three times, keeps the largest measured
    // width per column, and then rebinds every row. For example, reference widths [120, 340, 95]
    // store 340, and empty data stores 0, which leaves the widths unset.
    fun updateColumnsWidths(context: Context) {

        val colModels = data.map {
            transaction -> getTransactionRefWidth(transaction, context)
        }

        transRefColMaxWidth = colModels.maxOrNull() ?: 0

        val payerNameWidthModels = data.map { transaction ->
            getPayerNameWidth(transaction, context)
        }

        payerNameColMax = payerNameWidthModels.maxOrNull() ?: 0

        val amountModels = data.map { transaction ->
            getAmountWidth(transaction, context)
        }

        amountColMax = amountModels.maxOrNull() ?: 0

        notifyDataSetChanged()
    }

    // The reference column also holds the invoice period, due date and payment lines, so its width
    // is the largest of six measurements, truncated to Int (for example, 87.6 becomes 87). The
    // payment-number text is always measured with the check_no label, whatever the key.
    private fun getTransactionRefWidth(transaction: TransactionView, context: Context): Int {
        val calcPaint = TextPaint()
        calcPaint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)

        val transRefWidth = calcPaint.measureText(transaction.transRef)
        val invoicePeriodWidth =
            if (transaction.invoice != null)
                calcPaint.measureText(transaction.invoice!!.invoicePeriod, 0, transaction.invoice!!.invoicePeriod.length)
            else
                0f
        val dueDateWidth =
            if (transaction.invoice != null)
                calcPaint.measureText(transaction.invoice!!.dueDateDisplay, 0, transaction.invoice!!.dueDateDisplay.length)
            else
                0f

        val paymentMethodWidth = calcPaint.measureText(transaction.paymentMethod?.name?:"")

        val paymentNumberWidth = calcPaint.measureText("${context.getString(R.string.check_no)} : ${transaction.paymentMethod?.transferNumber ?: ""}")

        val dateWidth = calcPaint.measureText("${context.getString(R.string.date)} : ${transaction.paymentMethod?.date ?: ""}")

        // The nested Math.max calls reduce all six float widths to one maximum before the
        // conversion.
        return Math.max(
            transRefWidth,
            Math.max(
                invoicePeriodWidth,
                Math.max(
                    dueDateWidth,
                    Math.max(
                        paymentMethodWidth,
                        Math.max(paymentNumberWidth, dateWidth)
                    )
                )
            )
        ).toInt()
    }

    // A null payer or name is measured as "", giving 0. It uses the same text-size dimension as
    // the reference column.
    private fun getPayerNameWidth(transaction: TransactionView, context: Context): Int {
        val calcPaint = TextPaint()
        calcPaint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)

        val payerNameWidth = calcPaint.measureText(transaction.payer?.name?:"")
        return payerNameWidth.toInt()
    }

    // The displayed amount string is measured whole, with the same text size as the other columns.
    private fun getAmountWidth(transaction: TransactionView, context: Context): Int{

        val calcPaint = TextPaint()
        calcPaint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)

        val amountWidth =
            calcPaint.measureText(transaction.amountDisplay, 0, transaction.amountDisplay.length)

        return amountWidth.toInt()
    }
}
