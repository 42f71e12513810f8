/*
 * Shows each transaction as one row of underlined reference text in the BaseQuickAdapter row
 * layout. The constructor copies the given list into a mutable one for the adapter. Tapping a row
 * looks up that row's transaction and passes it to the callback.
 */
package eu.soldebex.android.app.billing.deposits

import android.text.SpannableString
import android.text.Spannable
import android.text.style.UnderlineSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.TransactionView

/**
 * The transactions a deposit relates to, each shown by its underlined reference; a tap reports
 * the transaction.
 */
class RelatedTransAdapter(
    data: List<TransactionView>,
    private val onTransactionClicked: (TransactionView) -> Unit
) : BaseQuickAdapter<TransactionView, BaseViewHolder>(R.layout.layout_related_trans_ref_item, data.toMutableList()) {

    init {
        // getItem may return null for a position outside the current list, so the callback is
        // skipped for such a tap and not given a stale row.
        setOnItemClickListener { _, _, position ->
            getItem(position)?.let { onTransactionClicked(it) }
        }
    }

    override fun convert(helper: BaseViewHolder, item: TransactionView) {
        val transRef = SpannableString(item.transRef).apply {
            // The span runs from 0 to the text's full length, so the whole reference is
            // underlined.
            setSpan(UnderlineSpan(), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        helper.setText(R.id.trans_ref_text_view, transRef)
    }
}
