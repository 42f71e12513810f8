/*
 * Binds each invoice payer to a row with a circle-cropped avatar, name, relation, a labelled
 * balance and an optional percentage.
 */
package eu.soldebex.android.app.billing.invoices.list.presentation

import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.InvoicePayerView

class ChildPayersAdapter(data: MutableList<InvoicePayerView> = mutableListOf()) :
        BaseQuickAdapter<InvoicePayerView, BaseViewHolder>(R.layout.layout_child_invoice_payers_list_item, data) {

    override fun convert(helper: BaseViewHolder?, item: InvoicePayerView?) {
        if (helper != null && item != null) {
            // The same placeholder drawable is passed for both image fallbacks, along with a fixed
            // size string.
            helper.getView<ImageView>(R.id.avatar_image_view)?.loadCircleCroppedImage(item.avatar, R.drawable.ic_user_placeholder_large, R.drawable.ic_user_placeholder_large, "150x150")

            helper.setText(R.id.name_text_view, item.name)
            // A null relation writes an empty string, which clears any text left over from a
            // recycled row.
            helper.setText(R.id.relation_text_view, item.relation?.name ?: "")
            // Joins the localized balance label, a space and the formatted balance, so a "Balance"
            // label and "10.00" give "Balance 10.00".
            val balance = SpannableStringBuilder().apply {
                append(mContext.getString(R.string.balance))
                append(" ")
                append(item.balanceDisplay)
            }
            helper.setText(R.id.balance_text_view, SpannedString(balance))
            helper.setText(R.id.percentage_text_view, item.percentageDisplay)
            // percentageVisible decides whether the percentage text takes part in the layout.
            helper.setGone(R.id.percentage_text_view, item.percentageVisible)
        }
    }
}
