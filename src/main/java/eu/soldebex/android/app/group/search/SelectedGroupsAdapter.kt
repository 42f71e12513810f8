/*
 * Shows the picked groups as chips. addRecipient appends one. Each remove button passes the
 * adapter, the group and its current position to onRemoveClicked, and the caller does the removal.
 */
package eu.soldebex.android.app.group.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.ClassView

/**
 * The picked groups as chips; the remove button reports the adapter, the group and its position.
 */
class SelectedGroupsAdapter(
        data: MutableList<ClassView>,
        private val onRemoveClicked: (SelectedGroupsAdapter, ClassView, Int) -> Unit
) : BaseQuickAdapter<ClassView, BaseViewHolder>(R.layout.item_selected_group, data) {

    fun addRecipient(group: ClassView) {
        addData(group)
    }

    override fun convert(helper: BaseViewHolder, item: ClassView) {
        helper.setText(R.id.selected_group_name_text_view, item.name)
        helper.getView<android.view.View>(R.id.selected_group_remove_image_view).setOnClickListener {
            // The position is read at click time, not bind time, because removals above this item
            // shift it.
            val position = helper.adapterPosition
            // NO_POSITION means the holder is no longer bound to a position, for example during
            // its removal, so the click is ignored.
            if (position != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                onRemoveClicked(this, item, position)
            }
        }
    }
}
