/*
 * Renders plan charges as cards whose fill, border and price badge are tinted with the charge's
 * own color, while selection decides which extras show. Row taps and plus and minus taps each go
 * to their own callback with the item and its position. The adapter never changes quantity or
 * selection itself, so the caller updates the item and rebinds.
 */
package eu.soldebex.android.app.billing.charges.add

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.PlanCharge
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible
import org.jetbrains.anko.backgroundDrawable

class ManageChargesAdapter(items: MutableList<PlanCharge>,
                           val onPlusClicked: (item: PlanCharge, position: Int) -> Unit,
                           val onMinusClicked: (item: PlanCharge, position: Int) -> Unit,
                           val onItemClicked: (item: PlanCharge, position: Int) -> Unit) :
        BaseQuickAdapter<PlanCharge, BaseViewHolder>(R.layout.layout_new_charges_item, items) {

    init {
        onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            getItem(position)?.let { onItemClicked(it, position) }
        }
    }

    override fun convert(helper: BaseViewHolder, item: PlanCharge) {
        val amountTextView = helper.getView<TextView>(R.id.charges_amount_text_view)
        val titleTextView = helper.getView<TextView>(R.id.charges_title_text_view)
        val selectedBackground = helper.getView<ImageView>(R.id.charges_color_image_view)
        val selectedBorder = helper.getView<ImageView>(R.id.charges_border_image_view)
        val plusImageView = helper.getView<ImageView>(R.id.plus_image_view)
        val minusImageView = helper.getView<ImageView>(R.id.minus_image_view)
        val countsLayout = helper.getView<View>(R.id.counts_layout)
        val countsTextView = helper.getView<TextView>(R.id.counts_text_view)
        val alertImageView = helper.getView<ImageView>(R.id.alert_image_view)

        // Parses the charge's color string, such as "#FF0000". Color.parseColor throws for a
        // string it cannot read, which stops binding.
        val color = Color.parseColor(item.color)
        // mutate gives this row its own drawable copy, so the color filter below does not tint
        // other views loaded from the same resource.
        val selectedBackgroundDrawable =
                ContextCompat.getDrawable(mContext, R.drawable.bg_white_top_rounded)?.mutate()
        selectedBackgroundDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        val selectedBorderDrawable =
                ContextCompat.getDrawable(mContext, R.drawable.bg_rounded_borders)?.mutate()
        selectedBorderDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        val amountBackgroundDrawable =
                ContextCompat.getDrawable(mContext,
                        R.drawable.top_left_cornered_background)?.mutate()
        amountBackgroundDrawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)

        selectedBackground.backgroundDrawable = selectedBackgroundDrawable
        selectedBorder.backgroundDrawable = selectedBorderDrawable
        amountTextView.text = item.priceText
        amountTextView.backgroundDrawable = amountBackgroundDrawable
        titleTextView.text = item.title
        // The count controls, colored fill and border follow isSelected, so an unselected card
        // keeps only its title and price.
        countsLayout.visible(item.isSelected)
        selectedBackground.visible(item.isSelected)
        selectedBorder.visible(item.isSelected)
        // The position is read from the holder at tap time rather than at bind, so it follows
        // later moves of the row.
        plusImageView.setOnClickListener { onPlusClicked(item, helper.adapterPosition) }
        minusImageView.setOnClickListener { onMinusClicked(item, helper.adapterPosition) }
        countsTextView.text = item.quantity.toString()
        // The alert shows only for a selected charge whose isExist is false. An unselected charge
        // hides it whatever isExist holds.
        alertImageView.visible(item.isSelected && !item.isExist)
    }
}
