/*
 * Binds a payment row: the underlined reference, dates, amount, method details, status, payer and
 * child with avatars, and a note icon with a tooltip. Optional fields hide through setGone, whose
 * flag means visible. Child and reference taps go out through the constructor callbacks.
 * onPaymentClicked is a var, so the screen can set it after building the adapter.
 */
package eu.soldebex.android.app.billing.payments.list.presentation

import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.payments.list.entities.InstitutionPaymentModelView
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import it.sephiroth.android.library.xtooltip.Tooltip

/**
 * Phone row of an institution payment; the reference opens the payment once it succeeded and the
 * child opens the child's profile.
 */
class InstitutionPaymentsItemsAdapter(
    data: List<InstitutionPaymentModelView> = arrayListOf(),
    val onChildClicked: (childId: String) -> Unit = {},
    var onPaymentClicked: (paymentModelView: InstitutionPaymentModelView) -> Unit = {}
) : BaseQuickAdapter<InstitutionPaymentModelView, BaseViewHolder>(R.layout.layout_institution_payment_list_item, data) {

    override fun convert(helper: BaseViewHolder, item: InstitutionPaymentModelView) {
        helper.setText(R.id.trans_ref_text_view, SpannableString(item.transRef).apply {
            setSpan(UnderlineSpan(), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        })
        helper.setText(R.id.payment_creation_date_text_view, item.createdAtDateDisplay)
        helper.setText(R.id.date_text_view, item.dateDisplay)
        helper.setText(R.id.amount_text_view, item.amount)
        helper.setText(R.id.payment_method_text_view, item.paymentInfo.paymentMethod)
        helper.setText(R.id.payment_date_text_view, item.paymentInfo.date)
        // A dateMillis of -1 or less hides the payment date; 0 or more shows it.
        helper.setGone(R.id.payment_date_text_view, item.paymentInfo.dateMillis > -1)
        // The online reference wins over the check number. The view shows if either one is
        // non-empty.
        helper.setText(R.id.payment_number_text_view, item.onlinePaymentRefNo.ifEmpty { item.paymentInfo.checkNumber })
        helper.setGone(R.id.payment_number_text_view, item.paymentInfo.checkNumber.isNotEmpty() || item.onlinePaymentRefNo.isNotEmpty())
        helper.setText(R.id.status_text_view, item.statusModelView.name)
        helper.setText(R.id.payer_name_text_view, item.payer.name)
        helper.setText(R.id.payer_relation_text_view, item.payer.relation.name)
        helper.setText(R.id.child_name_text_view, item.child.fullName)
        helper.setText(R.id.child_data_text_view, item.childDetails)
        helper.getView<ImageView>(R.id.child_avatar_image_view)
            .loadCircleCroppedImage(item.child.photo, R.drawable.ic_child_placeholder_large, R.drawable.ic_child_placeholder_large, "150x150")
        helper.getView<ImageView>(R.id.payer_avatar_image_view)
            .loadCircleCroppedImage(item.payer.avatar, R.drawable.ic_child_placeholder_large, R.drawable.ic_child_placeholder_large, "150x150")
        helper.getView<ImageView>(R.id.note_image_view).apply {
            inVisible(item.note.isEmpty())
            // Each tap builds a tooltip with the note above the icon.
            setOnClickListener { it.showToolTip(mContext, item.note, Tooltip.Gravity.TOP, R.style.Tooltip_Light, false) }
        }
        // Passes the child's id, not the model, to the callback.
        helper.getView<View>(R.id.child_layout).setOnClickListener { onChildClicked(item.child.id) }
        helper.getView<View>(R.id.trans_ref_text_view).apply {
            // Android does not deliver touch clicks to a disabled view. So the listener below only
            // fires for rows whose status key is SUCCESSFUL.
            isEnabled = item.statusModelView.key == InstitutionPaymentModelView.SUCCESSFUL
            setOnClickListener { onPaymentClicked(item) }
        }
    }
}
