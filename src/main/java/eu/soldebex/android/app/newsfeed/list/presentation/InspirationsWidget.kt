/*
 * Inflates its layout into itself and shows the inspirations in a ViewPager. setItems builds a new
 * pager adapter on each call.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.InspirationModelView

/**
 * Pages through the inspirations attached to a post; a tap reports the inspiration's id.
 */
class InspirationsWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val viewPager: ViewPager
    /**
     * Ignores clicks until setOnItemClicked replaces it.
     */
    private var onItemClicked: (String) -> Unit = {}

    init {
        inflate(context, R.layout.layout_inspirations_widget, this)
        // findViewById only finds the pager after the layout has been inflated into this view on
        // the line above.
        viewPager = findViewById(R.id.inspirations_view_pager)
    }

    fun setItems(items: List<InspirationModelView>) {
        // The lambda reads onItemClicked when the click happens, so a listener set after setItems
        // still receives clicks.
        viewPager.adapter = InspirationsPagerAdapter(items, context) { onItemClicked(it) }
    }

    fun setOnItemClicked(listener: (String) -> Unit) {
        onItemClicked = listener
    }
}
