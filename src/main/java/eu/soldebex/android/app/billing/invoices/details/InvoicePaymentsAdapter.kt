/*
 * Binds each TransactionView into one row of the invoice payments list through BaseQuickAdapter's
 * convert callback, filling the date, reference and payment method texts, a note icon that opens a
 * tooltip, and an amount. The isOutStanding flag, fixed at construction, decides which amount
 * field of the item is shown for every row.
 */
package eu.soldebex.android.app.billing.invoices.details

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.entities.TransactionView
import it.sephiroth.android.library.xtooltip.Tooltip

class InvoicePaymentsAdapter(
    data: MutableList<TransactionView> = mutableListOf(),
    private val isOutStanding: Boolean = false
) : BaseQuickAdapter<TransactionView, BaseViewHolder>(R.layout.layout_invoice_payements_list_item, data) {

    override fun convert(helper: BaseViewHolder?, item: TransactionView?) {
        if (helper == null || item == null) return
        helper.setText(R.id.date_tv, item.dateDisplay)
        helper.setText(R.id.trans_ref_text_view, item.transRef)
        // A transaction without a payment method shows an empty text rather than "null".
        helper.setText(R.id.payment_method_text_view, item.paymentMethod?.name ?: "")

        // setGone shows the note icon when hasNote() is true and hides it as GONE otherwise.
        helper.setGone(R.id.note_image_view, item.hasNote())
        helper.getView<View?>(R.id.note_image_view)?.let { view ->
            view.setOnClickListener {
                // The listener is set again on each bind, so a recycled row always shows the note
                // of the item it currently holds.
                it.showToolTip(mContext, item.note, Tooltip.Gravity.TOP, R.style.Tooltip_Light, false)
            }
        }

        // Outstanding lists show amountDisplay; other lists show invoicePaymentAmountDisplay.
        if (isOutStanding){
            helper.setText(R.id.amount_text_view, item.amountDisplay.toString())
        }else {
            helper.setText(R.id.amount_text_view, item.invoicePaymentAmountDisplay.toString())
        }
    }



}
