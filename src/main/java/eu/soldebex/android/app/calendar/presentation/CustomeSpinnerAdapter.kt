/*
 * Shows a list of strings as popup choice rows and reports the tapped row's position to the
 * callback passed in. The rows are recycled through a holder that is kept in each row's tag.
 */
package eu.soldebex.android.app.calendar.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import eu.soldebex.android.app.R

class CustomeSpinnerAdapter(
    internal var context: Context,
    internal var list: ArrayList<String>,
    val onItemClicklistener:(Int)->Unit ) : BaseAdapter() {

    private val mInflator: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(i: Int): Any {
        return list[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    /**
     * A row is inflated only when no convertView is passed in. Its ListRowHolder is stored in the
     * tag, so a recycled row reuses the cached title view instead of looking it up again.
     */
    override fun getView(i: Int, convertView: View?, parent: ViewGroup): View? {
        val holder: ListRowHolder
        var convertView = convertView
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.layout_popup_choice_item, parent, false)
            holder = ListRowHolder(convertView)
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ListRowHolder
        }

        if (list.size > 0) {
            holder.title.text = list[i]

        }
        // The click listener is set again on every bind and replaces the previous one. This way a
        // recycled row always reports its current index i.
        holder.title.setOnClickListener { onItemClicklistener(i) }
        return convertView
    }

    private class ListRowHolder(row: View?) {

        val title: TextView

        init {
            row!!
            this.title = row.findViewById(R.id.text) as TextView

        }
    }


}
