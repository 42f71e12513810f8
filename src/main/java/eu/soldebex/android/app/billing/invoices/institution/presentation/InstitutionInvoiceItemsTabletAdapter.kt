/*
 * Shows institution invoices as tablet table rows whose columns line up from row to row. The
 * caller loads the data and then calls updateColumnsWidths. That method measures every item's text
 * with a TextPaint, stores each column's widest value in the width fields and rebinds all rows.
 * convert then fills in each row's texts, avatars, status colours and note tooltip, and gives each
 * column view its stored width when that width is above zero. Clicks on the reference text and the
 * child column go to the two callback properties.
 */
package eu.soldebex.android.app.billing.invoices.institution.presentation

import android.content.Context
import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.fixedWidth
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.entities.InstituteInvoiceModelView

import it.sephiroth.android.library.xtooltip.Tooltip

import kotlin.math.max

/**
 * Both callbacks are vars, so they can be set after construction; by default they do nothing.
 */
class InstitutionInvoiceItemsTabletAdapter(
    data: MutableList<InstituteInvoiceModelView>? = mutableListOf(),
    var onInvoiceClicked: (InstituteInvoiceModelView) -> Unit = {},
    var onChildClicked: (childId: String) -> Unit = {}
) : BaseQuickAdapter<InstituteInvoiceModelView, BaseViewHolder>(
    R.layout.layout_institution_invoice_list_item,
    data
) {

    // Column widths in pixels, all starting at 0. A width of 0 makes convert skip that column, so
    // the view keeps whatever width it already has.
    var transRefColMaxWidth = 0
    var childColWidth = 0
    var payerColMaxWidth = 0
    var invoicePeriodWidth = 0
    var dueDateWidth = 0
    var dateWidth = 0
    var amountWidth = 0
    var statusWidth = 0

    override fun convert(helper: BaseViewHolder, item: InstituteInvoiceModelView) {
        // The builder starts empty, so length is 0 and the underline covers the whole reference,
        // e.g. "INV-42" gets a span from 0 to 6. With INCLUSIVE_EXCLUSIVE, text inserted at the
        // start would be underlined but text added at the end would not.
        val ssb = SpannableStringBuilder()
        val uc = UnderlineSpan()
        val length = ssb.length
        ssb.append(item.transRef)
        ssb.setSpan(uc, length, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        helper.apply {
            setText(R.id.trans_ref_text_view, ssb)
            setText(R.id.invoice_due_date_text_view, item.dueDateDisplay)
            setText(R.id.date_text_view, item.dateDisplay)
            getView<TextView>(R.id.status_text_view).apply {
                text = item.status
                // Both colours come from statusKey, not from the displayed status text.
                // getTextColor returns a resource id, which ContextCompat.getColor turns into a
                // colour value.
                backgroundTintList = getBackgroundColor(item.statusKey)
                setTextColor(ContextCompat.getColor(mContext, getTextColor(item.statusKey)))
            }
            setText(R.id.invoice_period_text_view, item.invoicePeriod)
            setText(R.id.payer_name_text_view, item.payerView.name)
            setText(R.id.payer_relation_text_view, item.payerView.relation.name)
            setText(R.id.child_name_text_view, item.child.fullName)
            setText(R.id.child_data_text_view, item.childDetails)
            setText(R.id.invoice_amount_text_view, item.amountDisplay)
            // Both avatars pass the large child placeholder for both drawable arguments and the
            // same "150x150" value.
            getView<ImageView>(R.id.child_avatar_image_view)
                .loadCircleCroppedImage(
                    item.child.photo,
                    R.drawable.ic_child_placeholder_large,
                    R.drawable.ic_child_placeholder_large,
                    "150x150"
                )
            getView<ImageView>(R.id.payer_avatar_image_view)
                .loadCircleCroppedImage(
                    item.payerView.avatar,
                    R.drawable.ic_child_placeholder_large,
                    R.drawable.ic_child_placeholder_large,
                    "150x150"
                )

            // The eight blocks below each pin one column view to its measured width and ask for a
            // redraw. Columns with no measurement are skipped.
            if (transRefColMaxWidth > 0) {
                getView<View>(R.id.trans_ref_layout)
                    ?.fixedWidth(transRefColMaxWidth)
                itemView.invalidate()
            }
            if (childColWidth > 0) {
                getView<View>(R.id.child_layout)?.fixedWidth(childColWidth)
                itemView.invalidate()
            }
            if (payerColMaxWidth > 0) {
                getView<View>(R.id.payer_layout)?.fixedWidth(payerColMaxWidth)
                itemView.invalidate()
            }
            if (invoicePeriodWidth > 0) {
                getView<View>(R.id.invoice_period_text_view)
                    ?.fixedWidth(invoicePeriodWidth)
                itemView.invalidate()
            }
            if (dueDateWidth > 0) {
                getView<View>(R.id.invoice_due_date_text_view)
                    ?.fixedWidth(dueDateWidth)
                itemView.invalidate()
            }
            if (dateWidth > 0) {
                getView<View>(R.id.date_text_view)
                    ?.fixedWidth(dateWidth)
                itemView.invalidate()
            }
            if (amountWidth > 0) {
                getView<View>(R.id.invoice_amount_text_view)
                    ?.fixedWidth(amountWidth)
                itemView.invalidate()
            }
            if (statusWidth > 0) {
                getView<View>(R.id.status_text_view)
                    ?.fixedWidth(statusWidth)
                itemView.invalidate()
            }

            getView<ImageView>(R.id.note_image_view).apply {
                // inVisible is passed whether the note is empty. Tapping the icon shows the note
                // in a light tooltip above it.
                inVisible(item.note.isEmpty())
                setOnClickListener { view ->
                    view.showToolTip(
                        mContext,
                        item.note,
                        Tooltip.Gravity.TOP,
                        R.style.Tooltip_Light,
                        false
                    )
                }
            }

            // Listeners are set again on every bind, so a recycled row always reports the item it
            // currently shows.
            getView<TextView>(R.id.trans_ref_text_view).setOnClickListener {
                onInvoiceClicked(item)
            }
            getView<View>(R.id.child_layout).setOnClickListener {
                onChildClicked(item.child.id)
            }
        }
    }

    // Takes the wider of the reference and the column header string, each plus
    // trans_ref_extra_size, so the column is never narrower than its header. For example,
    // reference 80, header 100 and extra 16 gives 116. This measure uses sub_title_text_size; the
    // other measures use trans_ref_text_size.
    private fun getTransRefWidth(invoice: InstituteInvoiceModelView, context: Context): Int = TextPaint().run {
        textSize = context.resources.getDimension(R.dimen.sub_title_text_size)
        max(
            measureText(invoice.transRef).toInt() + context.resources.getDimension(R.dimen.trans_ref_extra_size).toInt(),
            measureText(context.getString(R.string.trans_ref)).toInt() + context.resources.getDimension(
                R.dimen.trans_ref_extra_size
            ).toInt()
        )
    }

    // Name text width plus the avatar size and one drawable padding. The relation line is not
    // measured.
    private fun getPayerNameWidth(invoice: InstituteInvoiceModelView, context: Context): Int =
        TextPaint().run {
            textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
            measureText(invoice.payerView.name).toInt() + context.resources.getDimension(R.dimen.small_avatar_size)
                .toInt() + context.resources.getDimension(R.dimen.default_drawable_padding).toInt()
        }

    // The child column shows two lines, so the wider one counts, then avatar and padding are
    // added. For example, details 120, name 90, avatar 32 and padding 8 gives 160.
    private fun getChildNameWidth(invoice: InstituteInvoiceModelView, context: Context): Int =
        TextPaint().run {
            textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
            max(
                measureText(invoice.childDetails).toInt(),
                measureText(invoice.child.fullName).toInt()
            ) + context.resources.getDimension(R.dimen.small_avatar_size)
                .toInt() + context.resources.getDimension(R.dimen.default_drawable_padding).toInt()
        }

    // This and the next three measures return the bare text width. toInt drops any fractional
    // pixel.
    private fun getInvoicePeriodWidth(invoice: InstituteInvoiceModelView, context: Context): Int =
        TextPaint().run {
            textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
            measureText(invoice.invoicePeriod).toInt()
        }

    private fun getDateWidth(invoice: InstituteInvoiceModelView, context: Context): Int =
        TextPaint().run {
            textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
            measureText(invoice.dateDisplay).toInt()
        }

    private fun getDueDateWidth(invoice: InstituteInvoiceModelView, context: Context): Int =
        TextPaint().run {
            textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
            measureText(invoice.dueDateDisplay).toInt()
        }

    private fun getAmountWidth(invoice: InstituteInvoiceModelView, context: Context): Int =
        TextPaint().run {
            textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
            measureText(invoice.amountDisplay).toInt()
        }

    // toInt() * 2 is applied before the addition, so padding is added on both sides. For example,
    // text 50 and padding 8 gives 66.
    private fun getStatusWidth(invoice: InstituteInvoiceModelView, context: Context): Int =
        TextPaint().run {
            textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
            measureText(invoice.status).toInt() + context.resources.getDimension(R.dimen.default_drawable_padding)
                .toInt() * 2
        }

    // Maps the status key to a background tint. Any other key, including the default empty one,
    // falls back to current_plan_color.
    private fun getBackgroundColor(key: String = ""): ColorStateList? = when (key) {
        "outstanding" -> ContextCompat.getColorStateList(mContext, R.color.jade_green_opacity_33)
        "canceled" -> ContextCompat.getColorStateList(mContext, R.color.grey_opacity_33)
        "due" -> ContextCompat.getColorStateList(mContext, R.color.orange_opacity_33)
        "partially" -> ContextCompat.getColorStateList(mContext, R.color.studio_opacity_33)
        "paid" -> ContextCompat.getColorStateList(mContext, R.color.blue_opacity_33)
        "past_due" -> ContextCompat.getColorStateList(mContext, R.color.brick_opacity_33)
        else -> ContextCompat.getColorStateList(mContext, R.color.current_plan_color)
    }

    // Returns a colour resource id, not a colour. Unknown keys get subTitleTextColor, the same as
    // "canceled".
    private fun getTextColor(key: String = "") = when (key) {
        "outstanding" -> R.color.jade_green
        "canceled" -> R.color.subTitleTextColor
        "due" -> R.color.orangeBright
        "partially" -> R.color.studio
        "paid" -> R.color.dodger_blue
        "past_due" -> R.color.tall_poppy
        else -> R.color.subTitleTextColor
    }

    // Call this after the data changes; the stored widths are not updated on their own. Each
    // column takes the largest value over all items. On an empty list maxOfOrNull gives null,
    // which becomes 0, and convert then leaves every column unpinned.
    fun updateColumnsWidths(context: Context) {
        transRefColMaxWidth = data.maxOfOrNull { getTransRefWidth(it, context) } ?: 0
        payerColMaxWidth = data.maxOfOrNull { getPayerNameWidth(it, context) } ?: 0
        childColWidth = data.maxOfOrNull { getChildNameWidth(it, context) } ?: 0
        invoicePeriodWidth = data.maxOfOrNull { getInvoicePeriodWidth(it, context) } ?: 0
        dueDateWidth = data.maxOfOrNull { getDueDateWidth(it, context) } ?: 0
        dateWidth = data.maxOfOrNull { getDateWidth(it, context) } ?: 0
        amountWidth = data.maxOfOrNull { getAmountWidth(it, context) } ?: 0
        statusWidth = data.maxOfOrNull { getStatusWidth(it, context) } ?: 0
        // Rebinds every row, so rows already on screen take the new widths.
        notifyDataSetChanged()
    }
}
