/*
 * Binds each InvoiceDepositView into a deposit row, with a nested horizontal list of its related
 * transactions. The click callbacks are vars, so the owner can set them after construction.
 * Missing child or payer data falls back to empty strings or the placeholder image.
 */
package eu.soldebex.android.app.billing.deposits

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.entities.InvoiceDepositView
import eu.soldebex.android.app.entities.TransactionView
import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * Phone row of an institution deposit: child, payer, date, status, amount, note and the
 * transactions it relates to.
 */
class InstitutionDepositsItemsAdapter(
    data: MutableList<InvoiceDepositView> = mutableListOf(),
    var onInvoiceClicked: (String, TransactionView) -> Unit = { _, _ -> },
    var onChildClicked: (String) -> Unit = {}
) : BaseQuickAdapter<InvoiceDepositView, BaseViewHolder>(R.layout.layout_institution_deposit_list_item, data) {

    override fun convert(helper: BaseViewHolder, item: InvoiceDepositView) {
        // Each bind sets a new layout manager and adapter, because recycled rows must show the
        // current item's transactions.
        helper.getView<RecyclerView>(R.id.related_trans_ref_recycler).apply {
            layoutManager = horizontalLayoutManager()
            // A null list shows as empty; a tap reports the child id, or "" without a child,
            // together with the tapped transaction.
            adapter = RelatedTransAdapter(item.relatedTransRef ?: listOf()) { onInvoiceClicked(item.child?.id ?: "", it) }
            // Keeps the inner list out of nested scrolling with the outer list.
            isNestedScrollingEnabled = false
        }
        helper.setText(R.id.date_text_view, item.dateDisplay)
        helper.setText(R.id.deposit_status_text_view, item.statusName)
        helper.setText(R.id.payer_name_text_view, item.payer?.name)
        helper.setText(R.id.payer_relation_text_view, item.payer?.relation?.name)
        helper.setText(R.id.child_name_text_view, item.child?.fullName)
        // Birth date, then " | ", then class name; with no child the text is just " | ".
        helper.setText(
            R.id.child_data_text_view,
            SpannableStringBuilder()
                .append(item.child?.childBirthDateDisplay ?: "")
                .append(" | ")
                .append(item.child?.classModel?.name ?: "")
        )
        helper.setText(R.id.amount_text_view, item.amountDisplay)
        // A missing photo passes an empty string, and the placeholder is given for both image
        // arguments.
        helper.getView<ImageView>(R.id.child_avatar_image_view).loadCircleCroppedImage(
            item.child?.photo.orEmpty(),
            R.drawable.ic_child_placeholder_large,
            R.drawable.ic_child_placeholder_large,
            "150x150"
        )
        helper.getView<ImageView>(R.id.payer_avatar_image_view).loadCircleCroppedImage(
            item.payer?.avatar.orEmpty(),
            R.drawable.ic_child_placeholder_large,
            R.drawable.ic_child_placeholder_large,
            "150x150"
        )
        helper.getView<ImageView>(R.id.note_image_view).apply {
            // The note icon is hidden through inVisible when the note is empty; a tap shows the
            // note in a tooltip above the icon.
            inVisible(item.note.isEmpty())
            setOnClickListener { it.showToolTip(mContext, item.note, Tooltip.Gravity.TOP, R.style.Tooltip_Light) }
        }
        // Tapping the child area reports the child id, or "" when there is no child.
        helper.getView<View>(R.id.child_layout).setOnClickListener { onChildClicked(item.child?.id ?: "") }
    }
}
