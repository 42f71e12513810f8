/*
 * Binds each institution invoice model to a row of layout_institution_invoice_list_item, filling
 * its texts and two round avatars and wiring its taps. BaseQuickAdapter calls convert on every
 * bind and rebind, so each text, visibility and listener is set again there.
 */
package eu.soldebex.android.app.billing.invoices.institution.presentation

import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.entities.InstituteInvoiceModelView
import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * Phone row of an institution invoice; tapping the reference opens the invoice and tapping the
 * child reports the child's id.
 */
class InstitutionInvoiceItemsAdapter(
    data: MutableList<InstituteInvoiceModelView>? = mutableListOf(),
    var onInvoiceClicked: (InstituteInvoiceModelView) -> Unit = {},
    var onChildClicked: (childId: String) -> Unit = {}
) : BaseQuickAdapter<InstituteInvoiceModelView, BaseViewHolder>(R.layout.layout_institution_invoice_list_item, data) {

    override fun convert(helper: BaseViewHolder, item: InstituteInvoiceModelView) {
        // The whole reference, from 0 to its length, is underlined so it reads as a link; an empty
        // reference gives an empty span.
        val transRef = SpannableString(item.transRef).apply {
            setSpan(UnderlineSpan(), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        helper.setText(R.id.trans_ref_text_view, transRef)
        helper.setText(R.id.invoice_due_date_text_view, item.dueDateDisplay)
        helper.setText(R.id.date_text_view, item.dateDisplay)
        helper.setText(R.id.status_text_view, item.status)
        helper.setText(R.id.invoice_period_text_view, item.invoicePeriod)
        helper.setText(R.id.payer_name_text_view, item.payerView.name)
        // relation is used without ?., so its type here is non-null, unlike in the payers row.
        helper.setText(R.id.payer_relation_text_view, item.payerView.relation.name)
        helper.setText(R.id.child_name_text_view, item.child.fullName)
        helper.setText(R.id.child_data_text_view, item.childDetails)
        helper.setText(R.id.invoice_amount_text_view, item.amountDisplay)
        // Both avatars use the child placeholder for loading and for failure, and both pass the
        // same "150x150" size string.
        helper.getView<ImageView>(R.id.child_avatar_image_view).loadCircleCroppedImage(
            item.child.photo,
            R.drawable.ic_child_placeholder_large,
            R.drawable.ic_child_placeholder_large,
            "150x150"
        )
        helper.getView<ImageView>(R.id.payer_avatar_image_view).loadCircleCroppedImage(
            item.payerView.avatar,
            R.drawable.ic_child_placeholder_large,
            R.drawable.ic_child_placeholder_large,
            "150x150"
        )
        helper.getView<ImageView>(R.id.note_image_view).apply {
            // Visibility follows whether the note is empty. The click listener is set either way
            // and shows the note in a light tooltip above the icon.
            inVisible(item.note.isEmpty())
            setOnClickListener { it.showToolTip(mContext, item.note, Tooltip.Gravity.TOP, R.style.Tooltip_Light, false) }
        }
        // These lambdas read onInvoiceClicked and onChildClicked when tapped, not when bound, so
        // callbacks assigned later also reach rows already on screen.
        helper.getView<View>(R.id.trans_ref_text_view).setOnClickListener { onInvoiceClicked(item) }
        helper.getView<View>(R.id.child_layout).setOnClickListener { onChildClicked(item.child.id) }
    }
}
