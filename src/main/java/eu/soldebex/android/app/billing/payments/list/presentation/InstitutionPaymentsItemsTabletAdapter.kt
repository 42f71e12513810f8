/*
 * Binds payment rows for a tablet table layout: convert fills each row's text, spans, status
 * colors, avatars and tap handlers. Column alignment comes from updateColumnsWidths. It measures
 * every row's text with a TextPaint at one shared text size, keeps the widest value per column in
 * the width fields, then calls notifyDataSetChanged so convert pins each column view to that
 * width. A width of 0 leaves that column's view as laid out, so the fields only take effect after
 * updateColumnsWidths has run on the current data. The two color helpers map the same status keys
 * to a background tint and a text color.
 */
package eu.soldebex.android.app.billing.payments.list.presentation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.payments.list.entities.InstitutionPaymentModelView
import eu.soldebex.android.app.common.presentation.extensions.fixedWidth
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import it.sephiroth.android.library.xtooltip.Tooltip
import kotlin.math.max

/**
 * onChildClicked receives the child's id when the child column is tapped. onPaymentClicked
 * receives the whole row model when the transaction reference is tapped, and as a var it can be
 * replaced after construction.
 */
class InstitutionPaymentsItemsTabletAdapter(data: List<InstitutionPaymentModelView> = arrayListOf(),
                                            val onChildClicked: (childId: String) -> Unit = {},
                                            var onPaymentClicked: (paymentModelView: InstitutionPaymentModelView) -> Unit = {})
    : BaseQuickAdapter<InstitutionPaymentModelView, BaseViewHolder>(R.layout.layout_institution_payment_list_item, data) {

    // Widest measured pixel width per column, written only by updateColumnsWidths. Each stays 0
    // until that runs, and is set back to 0 when data is empty because maxOrNull returns null.
    var transRefColMaxWidth: Int = 0
    var payerColMaxWidth: Int = 0
    var childColWidth: Int = 0

    // Same rule as the fields above. A value of 0 makes convert skip fixing that column.
    var creationDateWidth = 0
    var amountWidth = 0
    var dateWidth = 0
    var paymentStatusWidth = 0
    var paymentMethodWidth = 0

    // Runs for every bound row. It reads the width fields, so widths computed before a bind are
    // applied on that bind.
    override fun convert(helper: BaseViewHolder, item: InstitutionPaymentModelView) {
        helper.run {

            setText(R.id.trans_ref_text_view, SpannableStringBuilder().apply {
                val linkSpannableString = UnderlineSpan()
                // The builder is still empty here, so start is 0 and the underline spans the whole
                // reference.
                var start = length
                append(item.transRef)
                setSpan(linkSpannableString, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            })

            setText(R.id.payment_creation_date_text_view, item.createdAtDateDisplay)
            setText(R.id.date_text_view, item.dateDisplay)
            setText(R.id.amount_text_view, item.amount)
            setText(R.id.payment_method_text_view, SpannableStringBuilder().apply {
                append(item.paymentInfo.paymentMethod)
            })
            setText(R.id.payment_date_text_view, SpannableStringBuilder().apply {
                val linkSpannableString = StyleSpan(Typeface.BOLD)
                var start = length
                append(mContext.getString(R.string.date).capitalize())
                append(" : ")
                // With SPAN_INCLUSIVE_EXCLUSIVE, text appended after the span's end is not
                // absorbed. Only the "Date : " prefix is bold, and the date value that follows
                // stays regular.
                setSpan(linkSpannableString, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(item.paymentInfo.date)
            })


            val statusTextView = getView<TextView>(R.id.status_text_view)
            statusTextView.text = item.statusModelView.name
            statusTextView.backgroundTintList = getBackgroundColor(item.statusModelView.key)
            statusTextView.setTextColor(ContextCompat.getColor(mContext, getTextColor(item.statusModelView.key)))


            // Only three method keys choose a label and a value. Any other key leaves both empty,
            // so the line built below reads just " : ".
            var titleRes = ""
            var value = ""
            // Example: methodKey "check" with checkNumber "1042" gives the capitalized check_no
            // string in bold, then " : ", then 1042. The "credit_card" case also reads
            // checkNumber, under the trans_no label.
            when (item.paymentInfo.methodKey) {
                "parent_pay" -> {
                    titleRes = mContext.getString(R.string.ref_no)
                    value = item.onlinePaymentRefNo
                }
                "credit_card" -> {
                    titleRes = mContext.getString(R.string.trans_no)
                    value = item.paymentInfo.checkNumber
                }
                "check" -> {
                    titleRes = mContext.getString(R.string.check_no)
                    value = item.paymentInfo.checkNumber
                }
            }

            setText(R.id.payment_number_text_view, SpannableStringBuilder().apply {
                val linkSpannableString = StyleSpan(Typeface.BOLD)
                var start = length
                append(titleRes.capitalize())
                append(" : ")
                setSpan(linkSpannableString, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                append(value)
            })

            // Visibility follows whether either number is non-empty. This check does not depend on
            // the method key chosen above.
            setGone(R.id.payment_number_text_view, item.paymentInfo.checkNumber.isNotEmpty() || item.onlinePaymentRefNo.isNotEmpty())

            // Visibility follows whether dateMillis is above -1, so -1 or lower marks a payment
            // with no date.
            setGone(R.id.payment_date_text_view, item.paymentInfo.dateMillis > -1)
            setText(R.id.payer_name_text_view, item.payer.name)
            setText(R.id.payer_relation_text_view, item.payer.relation.name)

            setText(R.id.child_name_text_view, item.child.fullName)
            setText(R.id.child_data_text_view, item.childDetails)

            val childAvatar = getView<ImageView>(R.id.child_avatar_image_view)
            childAvatar.loadCircleCroppedImage(item.child.photo, R.drawable.ic_child_placeholder_large, R.drawable.ic_child_placeholder_large, "150x150")

            val payerAvatar = getView<ImageView>(R.id.payer_avatar_image_view)
            payerAvatar.loadCircleCroppedImage(item.payer.avatar, R.drawable.ic_child_placeholder_large,  R.drawable.ic_child_placeholder_large, "150x150")

            // Each block below pins one column view to the widest width across all rows, so every
            // row lines up with the others. A block is skipped when its width is 0. After each
            // change the row is invalidated so it redraws at the new size.
            if (transRefColMaxWidth > 0) {
                getView<View>(R.id.trans_ref_layout)?.fixedWidth(transRefColMaxWidth)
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
            if (creationDateWidth >0) {
                getView<View>(R.id.payment_creation_date_text_view)?.fixedWidth(creationDateWidth)
                itemView.invalidate()
            }
            if (amountWidth > 0) {
                getView<View>(R.id.amount_text_view)?.fixedWidth(amountWidth)
                itemView.invalidate()
            }
            if (dateWidth > 0) {
                getView<View>(R.id.date_text_view)?.fixedWidth(dateWidth)
                itemView.invalidate()
            }
            if (paymentStatusWidth > 0) {
                getView<View>(R.id.status_text_view)?.fixedWidth(paymentStatusWidth)
                itemView.invalidate()
            }
            if (paymentMethodWidth > 0) {
                getView<View>(R.id.payment_method_layout)?.fixedWidth(paymentMethodWidth)
                itemView.invalidate()
            }

            val noteImageView = getView<ImageView>(R.id.note_image_view)
            // The icon's hidden state is driven by whether the note is empty. Tapping it shows the
            // note text as a tooltip above the icon.
            noteImageView.inVisible(item.note.isEmpty())
            noteImageView.setOnClickListener {
                it.showToolTip(mContext, item.note, Tooltip.Gravity.TOP, R.style.Tooltip_Light, false)
            }

            // Listeners are set again on every bind, so a recycled row view reports the item it
            // currently shows, not an earlier one.
            getView<View>(R.id.child_layout).setOnClickListener {
                onChildClicked(item.child.id)
            }

            val paymentRefTextView = getView<View>(R.id.trans_ref_text_view)
            // Enabled only for the "successfull" key, spelled as in the color helpers below. The
            // click listener is attached regardless of status.
            paymentRefTextView.isEnabled = item.statusModelView.key == "successfull"
            paymentRefTextView.setOnClickListener {
                onPaymentClicked(item)
            }
        }

    }

    // Call this after data changes and before relying on alignment. Each column takes the maximum
    // of its per-row measure. For example, references measuring 120 and 95 px plus an extra of 16
    // give 136 and 111, so the column becomes 136 unless the header label measures wider. The
    // final notifyDataSetChanged rebinds every row so convert applies the new widths.
    fun updateColumnsWidths(context: Context) {
        transRefColMaxWidth = data.map {
            getTransactionRefWidth(it, context)
        }.maxOrNull() ?: 0
        payerColMaxWidth = data.map {
            getPayerNameWidth(it, context)
        }.maxOrNull() ?: 0

        childColWidth = data.map {
            getChildNameWidth(it, context)
        }.maxOrNull() ?: 0

        creationDateWidth = data.map {
            getCreationDateWidth(it, context)
        }.maxOrNull() ?: 0

        amountWidth = data.map {
            getAmountWidth(it, context)
        }.maxOrNull() ?: 0

        dateWidth = data.map {
            getDateWidth(it, context)
        }.maxOrNull() ?: 0

        paymentStatusWidth = data.map {
            getStatusWidth(it, context)
        }.maxOrNull() ?: 0

        paymentMethodWidth = data.map {
            getPaymentMethodWidth(it, context)
        }.maxOrNull() ?: 0


        notifyDataSetChanged()
    }

    // Same pattern as the creation date, date and payment method measures: the value and the
    // column's header label are each measured with the extra dimension added, and the larger is
    // returned. This keeps the column at least as wide as its label.
    private fun getTransactionRefWidth(paymentModelView: InstitutionPaymentModelView, context: Context): Int {
        val textPaint = TextPaint()
        textPaint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
        val paymentRefWidth = textPaint.measureText("${paymentModelView.transRef}").toInt() + context.resources.getDimension(R.dimen.trans_ref_extra_size).toInt()
        val labelWidth = textPaint.measureText("${context.getString(R.string.trans_ref)}").toInt()+ context.resources.getDimension(R.dimen.trans_ref_extra_size).toInt()
        return max(paymentRefWidth, labelWidth)
    }

    // Payer width is the name's text width plus the avatar size plus one drawable padding, with no
    // label comparison.
    private fun getPayerNameWidth(paymentModelView: InstitutionPaymentModelView, context: Context): Int {
        val textPaint = TextPaint()
        textPaint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
        val paymentRefWidth = textPaint.measureText("${paymentModelView.payer.name}").toInt()
        val avatarWidth = context.resources.getDimension(R.dimen.small_avatar_size).toInt()
        val margin = context.resources.getDimension(R.dimen.default_drawable_padding).toInt()
        return paymentRefWidth + avatarWidth + margin
    }

    // The child cell stacks two lines, name and details, so the wider of the two is used before
    // adding avatar size and one padding.
    private fun getChildNameWidth(paymentModelView: InstitutionPaymentModelView, context: Context): Int {
        val textPaint = TextPaint()
        textPaint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
        val childWidth = max(textPaint.measureText("${paymentModelView.childDetails}").toInt(), textPaint.measureText("${paymentModelView.child.fullName}").toInt())
        val avatarWidth = context.resources.getDimension(R.dimen.small_avatar_size).toInt()
        val margin = context.resources.getDimension(R.dimen.default_drawable_padding).toInt()
        return childWidth + avatarWidth + margin
    }

    // Compares the creation date text against the creation_date label, each with the extra added.
    private fun getCreationDateWidth(paymentModelView: InstitutionPaymentModelView, context: Context): Int {
        val textPaint = TextPaint()
        textPaint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
        val refWidth = textPaint.measureText("${paymentModelView.createdAtDateDisplay}").toInt() + context.resources.getDimension(R.dimen.trans_ref_extra_size).toInt()
        val labelWidth = textPaint.measureText("${context.getString(R.string.creation_date)}").toInt()+ context.resources.getDimension(R.dimen.trans_ref_extra_size).toInt()
        return max(refWidth, labelWidth)
    }

    // Compares the date text against the payment_date label, each with the extra added.
    private fun getDateWidth(paymentModelView: InstitutionPaymentModelView, context: Context): Int {
        val textPaint = TextPaint()
        textPaint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
        val refWidth = textPaint.measureText("${paymentModelView.dateDisplay}").toInt() + context.resources.getDimension(R.dimen.trans_ref_extra_size).toInt()
        val labelWidth = textPaint.measureText("${context.getString(R.string.payment_date)}").toInt()+ context.resources.getDimension(R.dimen.trans_ref_extra_size).toInt()
        return max(refWidth, labelWidth)
    }

    // Unlike the payer and child measures, padding is added twice here, on top of the status name
    // and the avatar size.
    private fun getStatusWidth(paymentModelView: InstitutionPaymentModelView, context: Context): Int {
        val textPaint = TextPaint()
        textPaint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
        val paymentRefWidth = textPaint.measureText("${paymentModelView.statusModelView.name}").toInt()
        val avatarWidth = context.resources.getDimension(R.dimen.small_avatar_size).toInt()
        val margin = context.resources.getDimension(R.dimen.default_drawable_padding).toInt() * 2
        return paymentRefWidth + avatarWidth + margin
    }

    // Compares the payment method text against the payment_method label, each with the extra
    // added.
    private fun getPaymentMethodWidth(paymentModelView: InstitutionPaymentModelView, context: Context): Int {
        val textPaint = TextPaint()
        textPaint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
        val paymentRefWidth = textPaint.measureText("${paymentModelView.paymentInfo.paymentMethod}").toInt() + context.resources.getDimension(R.dimen.trans_ref_extra_size).toInt()
        val labelWidth = textPaint.measureText("${context.getString(R.string.payment_method)}").toInt()+ context.resources.getDimension(R.dimen.trans_ref_extra_size).toInt()
        return max(paymentRefWidth, labelWidth)
    }

    // The amount is measured bare, with no label comparison and no extra size.
    private fun getAmountWidth(paymentModelView: InstitutionPaymentModelView, context: Context): Int {
        val textPaint = TextPaint()
        textPaint.textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
        return textPaint.measureText("${paymentModelView.amount}").toInt()
    }


    // Any key other than the first three, including the "" default, falls to else and gets the
    // same grey as "canceled".
    private fun getBackgroundColor(key: String = ""): ColorStateList? {
        return when (key) {
            "successfull" -> {
                ContextCompat.getColorStateList(mContext, R.color.green_plus_4_opacity_33)
            }
            "pending" -> {
                ContextCompat.getColorStateList(mContext, R.color.yellow_plus_4_opacity_33)
            }
            "rejected" -> {
                ContextCompat.getColorStateList(mContext, R.color.red_plus_2_opacity_33)
            }
            "canceled" -> {
                ContextCompat.getColorStateList(mContext, R.color.grey_0_opacity_33)
            }
            else -> {
                ContextCompat.getColorStateList(mContext, R.color.grey_0_opacity_33)
            }
        }
    }

    // Returns a color resource id, not a resolved color, and convert resolves it with
    // ContextCompat.getColor. Keys map the same way as in getBackgroundColor.
    private fun getTextColor(key: String = ""): Int {
        return when (key) {
            "successfull" -> {
                R.color.green_plus_4
            }
            "pending" -> {
                R.color.yellow_plus_4
            }
            "rejected" -> {
                R.color.red_plus_2
            }
            "canceled" -> {
                R.color.grey_0
            }
            else -> {
                R.color.grey_0
            }
        }
    }
}
