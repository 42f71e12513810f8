/*
 * Renders each invoice status summary as a card showing its name, count and amount, styled by the
 * item's type key and faded unless the item is selected. Binding happens in convert, which asks
 * getColor for a color resource id for the text and background tint, and asks getBackground for
 * the bordered card drawable. Both lookups match the same six type keys. Tapping a card hands the
 * bound model back through onItemClicked.
 */
package eu.soldebex.android.app.billing.invoices.institution.presentation

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.tint
import eu.soldebex.android.app.entities.InstituteInvoicesStatsModelView
import org.jetbrains.anko.backgroundDrawable

/**
 * data may be null or empty; the selection state comes from each item's isSelected flag, so the
 * caller has to refresh the items for a selection change to show.
 */
class InstitutionInvoicesStatusAdapter(
    data: List<InstituteInvoicesStatsModelView>? = emptyList(),
    val onItemClicked: (InstituteInvoicesStatsModelView) -> Unit,

    ) :
    BaseQuickAdapter<InstituteInvoicesStatsModelView, BaseViewHolder>(
        R.layout.layout_invoice_status_item, data
    ) {


    init {
        // Registered once at construction; if getItem returns null for the tapped position, the
        // callback is skipped rather than called with a missing item.
        setOnItemClickListener { adapter, view, position ->
            getItem(position)?.let { onItemClicked.invoke(it) }
        }
    }

    override fun convert(helper: BaseViewHolder, item: InstituteInvoicesStatsModelView) {
        val status = helper.getView<TextView>(R.id.status_name_text_view)
        val statusCountTextView = helper.getView<TextView>(R.id.status_count_text_view)
        val statusAmountTextView = helper.getView<TextView>(R.id.status_amount_text_view)
        val amountTextView = helper.getView<TextView>(R.id.amount_text_view)
        val bgView = helper.getView<View>(R.id.background_view)
        val parentCardView = helper.getView<View>(R.id.container_constraint_layout)

        // Selected cards stay fully opaque and all others drop to half opacity, so the selection
        // shows without any separate highlight view.
        parentCardView.alpha = if (item.isSelected) 1f else 0.5f

        status.text = item.name
        statusCountTextView.text = item.count.toString()
        statusAmountTextView.text = item.amountDisplay

        // getColor returns a resource id, not a color value, so it is resolved through
        // ContextCompat here. For example, "past_due" gives R.color.tall_poppy.
        amountTextView.setTextColor(ContextCompat.getColor(mContext, getColor(item.type)))
        statusAmountTextView.setTextColor(ContextCompat.getColor(mContext, getColor(item.type)))
        val color = getColor(item.type)
        // tint receives the raw resource id together with the context, not a resolved color value.
        tint(bgView, color, mContext)
        // This replaces the container's whole background on each bind, so every type needs its own
        // drawable.
        parentCardView.backgroundDrawable = getBackground(item.type)

    }

    @ColorRes
    private fun getColor(key: String = ""): Int {
        when (key) {
            "canceled" -> return R.color.subTitleTextColor
            "due" -> return R.color.orangeBright
            "past_due" -> return R.color.tall_poppy
            "outstanding" -> return R.color.jade_green
            "paid" -> return R.color.dodger_blue
            "partially" -> return R.color.studio
            else -> return R.color.subTitleTextColor
        }
    }

    /**
     * Unknown keys fall back to the blue drawable, the same one used for "paid". The result is
     * nullable because ContextCompat.getDrawable can return null.
     */
    private fun getBackground(key: String = ""): Drawable? {
        when (key) {
            "canceled" -> return ContextCompat.getDrawable(
                mContext,
                R.drawable.bg_grey_bordered_rounded
            )
            "due" -> return ContextCompat.getDrawable(
                mContext,
                R.drawable.bg_orange_bordered_rounded
            )
            "past_due" -> return ContextCompat.getDrawable(
                mContext,
                R.drawable.bg_red_bordered_rounded
            )
            "outstanding" -> return ContextCompat.getDrawable(
                mContext,
                R.drawable.bg_green_bordered_rounded
            )
            "paid" -> return ContextCompat.getDrawable(
                mContext,
                R.drawable.bg_blue_bordered_rounded
            )
            "partially" -> return ContextCompat.getDrawable(
                mContext,
                R.drawable.bg_purple_bordered_rounded
            )
            else -> return ContextCompat.getDrawable(mContext, R.drawable.bg_blue_bordered_rounded)
        }
    }


}
