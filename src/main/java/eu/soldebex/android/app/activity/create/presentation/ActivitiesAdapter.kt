/*
 * Binds a list of activity models to rows of two kinds: a regular activity row and an "add" row,
 * chosen per item from itemViewType. The adapter keeps no state of its own. It passes each click
 * to one of the three callbacks given to the constructor, and it reads the selection highlight
 * from each model's isSelected flag.
 */
package eu.soldebex.android.app.activity.create.presentation

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R

class ActivitiesAdapter(
    items: List<ActivityDetailsModelView>,
    private val onDeleteClicked: (ActivityDetailsModelView) -> Unit,
    private val onAddNewClicked: () -> Unit,
    private val onItemSelected: (ActivityDetailsModelView) -> Unit
) : BaseMultiItemQuickAdapter<ActivityDetailsModelView, BaseViewHolder>(items) {

    /**
     * convert branches on these same two constants. Adding a new item type therefore needs both a
     * layout registration here and a branch in convert.
     */
    init {
        addItemType(ActivityDetailsModelView.ItemTypes.TYPE_ITEM_VIEW, R.layout.activity_list_item)
        addItemType(ActivityDetailsModelView.ItemTypes.TYPE_ITEM_ADD, R.layout.add_activity_item)
    }

    override fun convert(helper: BaseViewHolder, item: ActivityDetailsModelView) {
        // An item whose itemViewType matches neither constant falls through the when, so its row
        // is left unbound.
        when (item.itemViewType) {
            ActivityDetailsModelView.ItemTypes.TYPE_ITEM_VIEW -> convertView(helper, item)
            ActivityDetailsModelView.ItemTypes.TYPE_ITEM_ADD -> convertAdd(helper)
        }
    }

    private fun convertView(helper: BaseViewHolder, item: ActivityDetailsModelView) {
        helper.getView<TextView>(R.id.tv_title).text = item.title
        helper.getView<TextView>(R.id.tv_date).text = item.date
        // The time text is the two display strings joined by the localized R.string.to text, with
        // a space on each side.
        helper.getView<TextView>(R.id.tv_time)
            .text = "${item.startDateDisplay} ${mContext.getString(R.string.to)} ${item.endDateDisplay}"
        helper.getView<ImageView>(R.id.iv_delete)
            .setOnClickListener { onDeleteClicked.invoke(item) }

        // The highlight comes only from item.isSelected, and the click listener does not change
        // it. The caller must update the models and refresh the adapter for the selection to show.
        helper.getView<View>(R.id.data_layout).apply {
            isSelected = item.isSelected
            setOnClickListener { onItemSelected.invoke(item) }
        }
    }

    private fun convertAdd(helper: BaseViewHolder) {
        helper.getView<View>(R.id.add_layout).apply {
            setOnClickListener { onAddNewClicked.invoke() }
        }
    }

}
