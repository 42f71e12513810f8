// Stand-in for TableView by evrencoskun (not served by any registry): only the members this app calls.
package com.evrencoskun.tableview.adapter.recyclerview.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class AbstractViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!)
