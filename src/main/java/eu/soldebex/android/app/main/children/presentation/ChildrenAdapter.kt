/*
 * A RecyclerView adapter over a replaceable list of children. Each bind loads the photo into a
 * circle-cropped avatar with a default drawable, sets the name and age text, and attaches a click
 * listener for the bound child. setNewData swaps the list and redraws every row.
 */
package eu.soldebex.android.app.main.children.presentation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.ChildModelView

/**
 * One row per child; a tap opens the child.
 */
class ChildrenAdapter(
    private var children: List<ChildModelView>,
    private val onChildClick: (ChildModelView) -> Unit
) : RecyclerView.Adapter<ChildrenAdapter.ViewHolder>() {

    /**
     * Keeps the given list reference as it is, and notifyDataSetChanged rebinds all rows without
     * item animations.
     */
    fun setNewData(children: List<ChildModelView>) {
        this.children = children
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = children.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_landing_child_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Views are looked up with findViewById on every bind because ViewHolder keeps no
        // references to them.
        val child = children[position]
        holder.itemView.findViewById<ImageView>(R.id.child_avatar_image_view)
            .loadCircleCroppedImage(child.photo, R.drawable.ic_author_user_default)
        holder.itemView.findViewById<TextView>(R.id.child_name_text_view).text = child.fullName
        holder.itemView.findViewById<TextView>(R.id.child_age_text_view).text = child.ageText
        // The listener captures this child and is replaced on every bind, so a recycled row
        // reports the child currently shown.
        holder.itemView.setOnClickListener { onChildClick(child) }
    }

    /**
     * Holds only the row view.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
