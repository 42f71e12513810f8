/*
 * Binds InstitutionLists entries to rows of R.layout.layout_item_lists, showing each entry's name
 * and createdAt text as given, and passes the tapped entry to onOptionsClicked.
 */
package eu.soldebex.android.app.lists.presentation

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.InstitutionLists
import eu.soldebex.android.app.R

class ListAdapter(
        data: MutableList<InstitutionLists>,
        val onOptionsClicked: (InstitutionLists) -> Unit
) :
        BaseQuickAdapter<InstitutionLists, BaseViewHolder>(
                R.layout.layout_item_lists,
                data
        ) {

    init {
        // A tap on a position with no item is ignored; otherwise the whole entry reaches the
        // callback, not its position.
        setOnItemClickListener { adapter, view, position ->
            getItem(position)?.let { onOptionsClicked.invoke(it) }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: InstitutionLists?) {
        // Null holders or items leave the row unbound.
        if (helper != null && item != null) {
            val listName: TextView = helper.getView(R.id.list_name_tv)
            val listDate: TextView = helper.getView(R.id.list_date_tv)
            listName.text = item.name
            listDate.text = item.createdAt
        }
    }
}
