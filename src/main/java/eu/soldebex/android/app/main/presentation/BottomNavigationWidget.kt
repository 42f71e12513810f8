/*
 * Draws a horizontal bar from a list of menu items and rebuilds all child views whenever the items
 * or the selection change. The selected flag lives on the items themselves, so select rewrites
 * those flags and redraws. A tap first selects the tapped item and then calls the listener set
 * with setOnItemSelectedListener.
 */
package eu.soldebex.android.app.main.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.BottomMenuItem

/**
 * A row of the home destinations; one of them is selected at a time.
 */
class BottomNavigationWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var items: List<BottomMenuItem> = emptyList()
    /**
     * A no-op until a listener is set, so taps before then only change the selection.
     */
    private var onItemSelected: (BottomMenuItem) -> Unit = {}

    init {
        orientation = HORIZONTAL
    }

    fun setOnItemSelectedListener(listener: (BottomMenuItem) -> Unit) {
        onItemSelected = listener
    }

    fun setItems(items: List<BottomMenuItem>) {
        this.items = items
        render()
    }

    /**
     * Marks the item as selected without notifying the listener.
     */
    fun select(id: Int) {
        // Only items whose id equals the argument become selected, and an unknown id leaves none
        // selected. The flags are written onto the same item objects passed to setItems.
        items.forEach { it.isSelected = it.id == id }
        render()
    }

    private fun render() {
        // Every render discards and recreates the views, so colors, selection state and listeners
        // always match the current flags.
        removeAllViews()
        items.forEach { item ->
            addView(LinearLayout(context).apply {
                // Each cell takes the item's id as its view id.
                id = item.id
                orientation = VERTICAL
                gravity = Gravity.CENTER
                isSelected = item.isSelected
                val color = ContextCompat.getColor(
                    context, if (item.isSelected) R.color.bottom_navigation_selected else R.color.bottom_navigation_unselected
                )
                addView(ImageView(context).apply {
                    setImageResource(item.icon)
                    setColorFilter(color)
                }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
                addView(TextView(context).apply {
                    text = item.title
                    setTextColor(color)
                    textSize = 11f
                    maxLines = 1
                })
                setOnClickListener {
                    // select redraws the whole bar from inside this click handler, before the
                    // listener is told.
                    select(item.id)
                    onItemSelected(item)
                }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }
}
