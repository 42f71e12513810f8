/*
 * Binds deposit rows for a tablet table and keeps their columns aligned across rows. convert fills
 * each row's texts, two circle-cropped avatars, a nested horizontal list of related transaction
 * references, a note tooltip and click callbacks. updateColumnsWidths measures six columns over
 * all current data with one shared text size, stores the widest value of each in the width fields,
 * then rebinds every row so convert can pin those widths. Until it runs, the widths stay 0 and
 * rows keep their layout's own sizes, so it must run again after the data changes.
 */
package eu.soldebex.android.app.billing.deposits

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.fixedWidth
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.entities.InvoiceDepositView
import eu.soldebex.android.app.entities.TransactionView
import eu.soldebex.core.domain.lang.toCommaSeparated
import it.sephiroth.android.library.xtooltip.Tooltip
import kotlin.math.max

/**
 * onInvoiceClicked gets the child id, or an empty string when there is no child, plus the tapped
 * transaction; onChildClicked gets the same child id. Both are vars with no-op defaults, so they
 * can be set after construction.
 */
class InstitutionDepositItemsTabletAdapter(
    data: MutableList<InvoiceDepositView> = mutableListOf(),
    var onInvoiceClicked: (String, TransactionView) -> Unit = { _, _ -> },
    var onChildClicked: (String) -> Unit = {}
) : BaseQuickAdapter<InvoiceDepositView, BaseViewHolder>(
    R.layout.layout_institution_deposit_list_item,
    data
) {

    // Column widths in pixels shared by every row; 0 means not measured, and convert then leaves
    // that column at its layout size.
    var transRefColMaxWidth = 0
    var payerColMaxWidth = 0
    var childColWidth = 0
    var dateWidth = 0
    var amountWidth = 0
    var statusWidth = 0

    override fun convert(helper: BaseViewHolder, item: InvoiceDepositView) {
        // The layout manager and adapter are replaced on every bind, so a recycled row shows only
        // the current item's references.
        with(helper.getView<RecyclerView>(R.id.related_trans_ref_recycler)) {
            layoutManager = horizontalLayoutManager()
            // A null reference list is shown as empty.
            adapter = RelatedTransAdapter(item.relatedTransRef ?: listOf()) { transactionView ->
                onInvoiceClicked(item.child?.id ?: "", transactionView)
            }
            isNestedScrollingEnabled = false
        }

        helper.setText(R.id.date_text_view, item.dateDisplay)
        helper.getView<TextView>(R.id.deposit_status_text_view)
            .setText(item.statusName)
        helper.setText(
            R.id.payer_name_text_view,
            item.payer?.name
        )
        helper.setText(
            R.id.payer_relation_text_view,
            item.payer?.relation?.name
        )
        helper.setText(
            R.id.child_name_text_view,
            item.child?.fullName
        )
        // The missing parts become empty, so a child with neither a birth date nor a class shows
        // just " | ". getChildNameWidth builds the same string so its measured width matches.
        helper.setText(
            R.id.child_data_text_view,
            SpannableStringBuilder()
                .append(item.child?.childBirthDateDisplay ?: "")
                .append(" | ")
                .append(item.child?.classModel?.name ?: "")
        )
        helper.setText(
            R.id.amount_text_view,
            item.amountDisplay
        )

        loadCircleCroppedImage(
            imageView = helper.getView(R.id.child_avatar_image_view),
            imageUrl = item.child?.photo.orEmpty(),
            placeHolderRes = R.drawable.ic_child_placeholder_large,
            errorRes = R.drawable.ic_child_placeholder_large,
            size = "150x150"
        )
        loadCircleCroppedImage(
            imageView = helper.getView(R.id.payer_avatar_image_view),
            imageUrl = item.payer?.avatar.orEmpty(),
            placeHolderRes = R.drawable.ic_child_placeholder_large,
            errorRes = R.drawable.ic_child_placeholder_large,
            size = "150x150"
        )

        // Each block pins a column only when its width is positive, then invalidates the row so
        // the new size is drawn.
        if (transRefColMaxWidth > 0) {
            helper.getView<RecyclerView>(R.id.related_trans_ref_recycler)
                ?.fixedWidth(transRefColMaxWidth)
            helper.itemView.invalidate()
        }
        if (childColWidth > 0) {
            helper.getView<View>(R.id.child_layout)
                ?.fixedWidth(childColWidth)
            helper.itemView.invalidate()
        }
        if (payerColMaxWidth > 0) {
            helper.getView<View>(R.id.payer_layout)
                ?.fixedWidth(payerColMaxWidth)
            helper.itemView.invalidate()
        }
        if (dateWidth > 0) {
            helper.getView<View>(R.id.date_text_view)
                ?.fixedWidth(dateWidth)
            helper.itemView.invalidate()
        }
        if (amountWidth > 0) {
            helper.getView<View>(R.id.amount_text_view)
                ?.fixedWidth(amountWidth)
            helper.itemView.invalidate()
        }
        if (statusWidth > 0) {
            helper.getView<View>(R.id.status_layout)
                ?.fixedWidth(statusWidth)
            helper.itemView.invalidate()
        }

        helper
            .getView<ImageView>(R.id.note_image_view)
            .apply {
                inVisible(item.note.isEmpty())
                setOnClickListener {
                    // Shows the full note text above the icon in the light tooltip style.
                    showToolTip(
                        view = it,
                        context = mContext,
                        value = item.note,
                        gravity = Tooltip.Gravity.TOP,
                        styleId = R.style.Tooltip_Light
                    )
                }
            }

        helper.getView<View>(R.id.child_layout)
            .setOnClickListener {
                onChildClicked(item.child?.id ?: "")
            }
    }

    // Measures the widest cell of each column so that all rows line up.
    fun updateColumnsWidths(context: Context) {
        // maxOrNull returns null for empty data, so each width falls back to 0 and convert skips
        // pinning.
        transRefColMaxWidth = data.map {
            getTransRefWidth(
                deposit = it,
                context = context
            )
        }.maxOrNull() ?: 0
        payerColMaxWidth = data.map {
            getPayerNameWidth(
                deposit = it,
                context = context
            )
        }.maxOrNull() ?: 0
        childColWidth = data.map {
            getChildNameWidth(
                deposit = it,
                context = context
            )
        }.maxOrNull() ?: 0
        dateWidth = data.map {
            getDateWidth(
                deposit = it,
                context = context
            )
        }.maxOrNull() ?: 0
        amountWidth = data.map {
            getAmountWidth(
                invoice = it,
                context = context
            )
        }.maxOrNull() ?: 0
        statusWidth = data.map {
            getStatusWidth(
                invoice = it,
                context = context
            )
        }.maxOrNull() ?: 0
        // A full rebind is needed so rows already on screen pick up the new widths in convert.
        notifyDataSetChanged()
    }

    private fun getTransRefWidth(
        deposit: InvoiceDepositView,
        context: Context
    ): Int {
        // A null reference list is measured as an empty string.
        val tempTransRefStr = deposit.relatedTransRef?.toCommaSeparated()

        val paint = TextPaint()
        // Every measuring helper uses trans_ref_text_size, so the widths assume the row and header
        // texts are drawn at that size.
        paint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)

        // The column is the wider of its content plus trans_ref_extra_size and the
        // related_trans_ref header label. For example, 120 px of text plus 16 px extra gives 136,
        // which beats a 90 px header.
        return max(
            paint.measureText(tempTransRefStr ?: "").toInt() +
                    context.resources.getDimension(R.dimen.trans_ref_extra_size).toInt(),
            paint.measureText(context.getString(R.string.related_trans_ref)).toInt()
        )
    }

    private fun getPayerNameWidth(
        deposit: InvoiceDepositView,
        context: Context
    ): Int {
        val paint = TextPaint()
        paint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)

        // The header label gets trans_ref_extra_size, while the content gets room for the avatar
        // and its padding. Only the payer name is measured, not the relation line beneath it.
        val payerNameWidth = paint.measureText(context.getString(R.string.payer))
            .toInt() + context.resources.getDimension(R.dimen.trans_ref_extra_size).toInt()
        val colWidth = paint.measureText(deposit.payer?.name.orEmpty())
            .toInt() + context.resources.getDimension(R.dimen.small_avatar_size)
            .toInt() + context.resources.getDimension(R.dimen.default_drawable_padding).toInt()
        return max(payerNameWidth, colWidth)
    }

    private fun getChildNameWidth(
        deposit: InvoiceDepositView,
        context: Context
    ): Int {
        // This must stay identical to the string convert shows in child_data_text_view, or the
        // column will be cut off or padded.
        val childDataStr = SpannableStringBuilder()
            .append(deposit.child?.childBirthDateDisplay ?: "")
            .append(" | ")
            .append(deposit.child?.classModel?.name ?: "")
            .toString()

        val paint = TextPaint()
        paint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)

        // The wider of the two child lines plus the avatar and padding. For example, a 140 px data
        // line against a 110 px name, with a 40 px avatar and 8 px padding, gives 188.
        return max(
            paint.measureText(childDataStr).toInt(),
            paint.measureText(deposit.child?.fullName ?: "").toInt()
        ) + context.resources.getDimension(R.dimen.small_avatar_size)
            .toInt() + context.resources.getDimension(R.dimen.default_drawable_padding).toInt()
    }


    private fun getDateWidth(deposit: InvoiceDepositView, context: Context): Int {
        val paint = TextPaint()
        paint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)

        // The padding is added twice, and only to the header label; the date text is measured
        // bare.
        return max(
            paint.measureText(deposit.dateDisplay.toString()).toInt(),
            paint.measureText(context.getString(R.string.deposit_date))
                .toInt() + context.resources.getDimension(R.dimen.default_drawable_padding).toInt() * 2
        )

    }

    private fun getAmountWidth(invoice: InvoiceDepositView, context: Context): Int {
        val paint = TextPaint()
        paint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)

        // No padding is added on either side, so the amount column fits its widest text or its
        // header exactly.
        return max(
            paint.measureText(invoice.amountDisplay.toString()).toInt(),
            paint.measureText(context.getString(R.string.amount)).toInt()
        )

    }

    private fun getStatusWidth(invoice: InvoiceDepositView, context: Context): Int {
        val paint = TextPaint()
        paint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)

        // No header label is compared here. The status text gets twice the drawable padding, for
        // example 70 + 2 × 8 = 86.
        return paint.measureText(invoice.statusName)
            .toInt() + context.resources.getDimension(R.dimen.default_drawable_padding).toInt() * 2
    }
}
