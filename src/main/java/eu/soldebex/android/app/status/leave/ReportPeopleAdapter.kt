package eu.soldebex.android.app.status.leave

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.UserListItem

import eu.soldebex.android.app.R

/**
 * The children and staff a report is for, each with a remove button; removing is left to
 * onRemoveClicked, which gets this adapter, the row position and the person.
 */
class ReportPeopleAdapter(
    data: MutableList<UserListItem>,
    private val onRemoveClicked: (adapter: ReportPeopleAdapter, position: Int, item: UserListItem) -> Unit
) : BaseQuickAdapter<UserListItem, BaseViewHolder>(R.layout.layout_recipients_list_item, data) {

    override fun convert(helper: BaseViewHolder, item: UserListItem) {
        helper.getView<TextView>(R.id.recipient_name_text_view).text = item.userName
        helper.getView<ImageView>(R.id.remove_recipient_image_view).setOnClickListener {
            onRemoveClicked(this, helper.adapterPosition, item)
        }
    }
}
