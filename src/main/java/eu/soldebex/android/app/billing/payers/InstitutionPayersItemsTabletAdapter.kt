/*
 * Binds tablet payer rows and sizes their columns to the widest content. updateColumnsWidths
 * measures every name, first child, email and balance with one TextPaint, stores four pixel widths
 * in the fields, then rebinds all rows. convert then fixes each column view to its stored width.
 * Until that call the widths stay 0 and rows keep their layout widths. Clicks go out through the
 * three callbacks, and canEditContact decides whether the add-email button shows.
 */
package eu.soldebex.android.app.billing.payers

import android.content.Context
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.fixedWidth
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.InvoicePayerView
import kotlin.math.max

/**
 * Tablet row of a payer laid out in columns. Column widths are measured over all rows by
 * updateColumnsWidths so the rows and the list header line up; 0 leaves a column at its layout
 * width.
 */
class InstitutionPayersItemsTabletAdapter(
    data: MutableList<InvoicePayerView> = mutableListOf(),
    private val onAddMailCallback: (InvoicePayerView) -> Unit,
    private val onChildrenClicked: (List<ChildModelView>) -> Unit,
    private val onPayerClicked: (String) -> Unit,
    var canEditContact: Boolean
) : BaseQuickAdapter<InvoicePayerView, BaseViewHolder>(R.layout.layout_institution_payer_list_item, data) {

    /**
     * Pixel widths from updateColumnsWidths. Each is read on every bind, so a change only shows
     * after the rows are rebound.
     */
    var payerColMaxWidth = 0
    var childrenColWidth = 0
    var emailWidth = 0
    var amountWidth = 0

    override fun convert(helper: BaseViewHolder, item: InvoicePayerView) {
        helper.getView<ImageView>(R.id.payer_avatar_image_view).loadCircleCroppedImage(
            item.avatar,
            R.drawable.ic_user_placeholder_large,
            R.drawable.ic_user_placeholder_large,
            "150x150"
        )
        helper.setText(R.id.payer_name_text_view, item.name)
        helper.setText(R.id.payer_relation_text_view, item.relation?.name.orEmpty())
        helper.setText(R.id.email_text_view, item.email)
        helper.setText(R.id.balance_text_view, item.balanceDisplay)
        // setGone shows the view when its flag is true and hides it as GONE otherwise. So the
        // email shows only when present, and the add button only when the email is missing and
        // contacts may be edited.
        helper.setGone(R.id.email_text_view, item.hasEmail)
        helper.setGone(R.id.add_email_text_view, !item.hasEmail && canEditContact)
        helper.getView<ImageView>(R.id.add_email_text_view).setOnClickListener { onAddMailCallback(item) }
        // The row lists the first child; the rest are behind the "+n" count, which opens them all.
        helper.getView<RecyclerView>(R.id.children_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = PayerChildrenTabletAdapter(item.children.take(1).toMutableList(), onPayerClicked)
            isNestedScrollingEnabled = false
        }
        helper.setText(R.id.extra_children_text_view, item.extraChildrenCount)
        // The "+n" count appears only with two or more children, matching the single child listed
        // above.
        helper.setGone(R.id.extra_children_text_view, item.children.size > 1)
        helper.getView<View>(R.id.extra_children_text_view).setOnClickListener { onChildrenClicked(item.children) }

        if (payerColMaxWidth > 0) helper.getView<View>(R.id.payer_layout).fixedWidth(payerColMaxWidth)
        if (childrenColWidth > 0) helper.getView<View>(R.id.children_layout).fixedWidth(childrenColWidth)
        if (emailWidth > 0) helper.getView<View>(R.id.email_layout).fixedWidth(emailWidth)
        if (amountWidth > 0) helper.getView<View>(R.id.balance_text_view).fixedWidth(amountWidth)
    }

    /**
     * Each column takes the widest of its cells and its header label, then every row is rebound.
     */
    fun updateColumnsWidths(context: Context) {
        // All widths are measured at this one text size, so they match cells whose text is drawn
        // at it.
        val paint = TextPaint().apply { textSize = context.resources.getDimension(R.dimen.trans_ref_text_size) }
        // Name columns also make room for the avatar beside the name plus its padding.
        val avatar = context.resources.getDimension(R.dimen.small_avatar_size).toInt() +
                context.resources.getDimension(R.dimen.default_drawable_padding).toInt()
        val extra = context.resources.getDimension(R.dimen.trans_ref_extra_size).toInt()
        // Example: a header of 40px plus extra 16 gives 56, and the widest name of 120 plus avatar
        // 40 gives 160, so the column is 160. With no rows maxOrNull gives null, so only header
        // plus extra counts.
        payerColMaxWidth = max(
            paint.measureText(context.getString(R.string.payer)).toInt() + extra,
            data.map { paint.measureText(it.name).toInt() + avatar }.maxOrNull() ?: 0
        )
        // Here extra is added after the max, so it pads both the header and the widest first
        // child. Only first children count, as only they are shown in a row.
        childrenColWidth = max(
            paint.measureText(context.getString(R.string.child)).toInt(),
            data.flatMap { it.children.take(1) }.map { paint.measureText(it.fullName).toInt() + avatar }.maxOrNull() ?: 0
        ) + extra
        // There is no header label in this max, so with no rows the email column is just extra
        // wide.
        emailWidth = (data.map { paint.measureText(it.email).toInt() }.maxOrNull() ?: 0) + extra
        amountWidth = max(
            paint.measureText(context.getString(R.string.balance)).toInt() + extra,
            data.map { paint.measureText(it.balanceDisplay.toString()).toInt() }.maxOrNull() ?: 0
        )
        notifyDataSetChanged()
    }
}
