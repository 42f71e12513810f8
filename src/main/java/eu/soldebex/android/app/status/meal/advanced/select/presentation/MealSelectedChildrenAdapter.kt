/*
 * Lists the chosen children as rows that each show a full name and a remove icon. Tapping the icon
 * hands that child to onChildRemoved. This adapter never changes its own list, so the caller must
 * remove the child and refresh the adapter.
 */
package eu.soldebex.android.app.status.meal.advanced.select.presentation

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ClassChild
import eu.soldebex.android.app.R

class MealSelectedChildrenAdapter(items: MutableList<ClassChild>,
                                  val onChildRemoved: (child: ClassChild) -> Unit)
    : BaseQuickAdapter<ClassChild, BaseViewHolder>(R.layout.layout_recipients_list_item, items) {

    override fun convert(viewHolder: BaseViewHolder?, item: ClassChild?) {
        viewHolder?.apply {
            item?.let { child ->
                getView<TextView>(R.id.recipient_name_text_view).text = child.fullName
                // The listener is set again on every bind, so a recycled row's icon always reports
                // the child it currently shows.
                getView<ImageView>(R.id.remove_recipient_image_view).setOnClickListener {
                    onChildRemoved(child)
                }
            }
        }
    }
}
