package eu.soldebex.android.app.billing.payers

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.entities.InvoicePayerView

/**
 * Phone row of a payer: avatar, name, relation, email (or an add-email action), balance and the
 * payer's children; tapping a child reports its id to onPayerClicked.
 */
class InstitutionPayersItemsAdapter(
    data: MutableList<InvoicePayerView> = mutableListOf(),
    private val onAddMailCallback: (InvoicePayerView) -> Unit,
    private val onPayerClicked: (String) -> Unit,
    var canEditContact: Boolean
) : BaseQuickAdapter<InvoicePayerView, BaseViewHolder>(R.layout.layout_institution_payer_list_item, data) {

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
        // A payer without an email gets the add action instead, for users who may edit contacts.
        helper.setGone(R.id.email_text_view, item.hasEmail)
        helper.setGone(R.id.add_email_text_view, !item.hasEmail && canEditContact)
        helper.getView<ImageView>(R.id.add_email_text_view).setOnClickListener { onAddMailCallback(item) }
        helper.getView<RecyclerView>(R.id.children_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = PayerChildrenAdapter(item.children.toMutableList(), onPayerClicked)
            isNestedScrollingEnabled = false
        }
    }
}
