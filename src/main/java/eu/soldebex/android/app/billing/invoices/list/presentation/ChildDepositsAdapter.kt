/*
 * Binds each invoice deposit row to the child deposits layout, filling in date, payer, amount,
 * status, an optional note tooltip and a coloured action link. The integer depositAction chooses
 * the link: 0 gives a blue return label, 1 gives a brick-red delete label, and any other value
 * gives an empty brick-red label. A click on the link passes the whole item to the onActionClicked
 * callback.
 */
package eu.soldebex.android.app.billing.invoices.list.presentation

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.entities.InvoiceDepositView
import it.sephiroth.android.library.xtooltip.Tooltip

class ChildDepositsAdapter(data: MutableList<InvoiceDepositView> = mutableListOf(),
                           val onActionClicked: (InvoiceDepositView) -> Unit) :
        BaseQuickAdapter<InvoiceDepositView, BaseViewHolder>(R.layout.layout_child_invoice_deposits_list_item, data) {

    /**
     * Both parameters are nullable. A null holder binds nothing, and a null item leaves the
     * recycled row's earlier values in place.
     */
    override fun convert(helper: BaseViewHolder?, item: InvoiceDepositView?) {
        if (helper != null) {
            val actionTextView: TextView = helper.getView(R.id.action_text_view)
            if (item != null) {
                helper.setText(R.id.date_text_view, item.dateDisplay)
                helper.setText(R.id.payer_name_text_view, item.payer?.name)
                helper.setText(R.id.amount_text_view, item.amountDisplay)
                helper.setText(R.id.status_name_text_view, item.statusName)
                // showNote decides whether the note icon takes part in the layout at all.
                helper.setGone(R.id.note_image_view, item.showNote)
                // Listeners are set again on every bind because row views are recycled. The
                // tooltip shows the item's note above the icon.
                helper.getView<View>(R.id.note_image_view)?.setOnClickListener { it.showToolTip(mContext, item.note, Tooltip.Gravity.TOP, R.style.Tooltip_Light, false) }

                actionTextView.text = getActionText(item.depositAction)
                actionTextView.setTextColor(getActionColor(item.depositAction))
                actionTextView.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                // The callback fires for every depositAction, even one with an empty label, so the
                // receiver has to check the item's action itself.
                actionTextView.setOnClickListener { onActionClicked(item) }
            }
        }
    }

    private fun getActionText(depositAction: Int) = when (depositAction) {
        0 -> mContext.getString(R.string.return_key)
        1 -> mContext.getString(R.string.delete)
        else -> ""
    }

    private fun getActionColor(depositAction: Int) = when (depositAction) {
        0 -> ContextCompat.getColor(mContext, R.color.dodger_blue)
        1 -> ContextCompat.getColor(mContext, R.color.brick)
        else -> ContextCompat.getColor(mContext, R.color.brick)
    }

}
