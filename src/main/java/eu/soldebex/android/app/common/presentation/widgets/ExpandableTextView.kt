/*
 * Shows text that collapses to three lines, with a fade overlay and a rotating cursor icon that
 * toggles the full text, when expansion is enabled and the text wraps past three lines. Every
 * constructor calls init first, which inflates the layout and binds the child views that setText
 * relies on. setText resets the collapse state and then measures the line count on the next frame
 * to decide whether to collapse. isExpandableEnabled must be set before setText for it to take
 * effect.
 */
package eu.soldebex.android.app.common.presentation.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible

class ExpandableTextView: RelativeLayout {

    lateinit var expandableContainer: ConstraintLayout
    lateinit var expandableTextView: TextView
    lateinit var expandCursorView: ImageView
    lateinit var transparentImageView: ImageView

    var isExpandableEnabled: Boolean = false

    var isExpanded = false
    var maxLinesCount = 0

    constructor(context: Context): super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_expandable_textview, this, true)

        expandableContainer = rootView.findViewById(R.id.expandable_container_layout)
        expandableTextView = expandableContainer.findViewById(R.id.expandable_view_text_view)
        expandCursorView = rootView.findViewById(R.id.expand_cursor_image_view)
        transparentImageView = rootView.findViewById(R.id.transparent_image_view)
    }

    fun setText(text: String) {
        // Lifting the limit first lets the next layout report the true line count, even when a
        // previous text had been collapsed to three lines.
        expandableTextView.maxLines = Int.MAX_VALUE
        isExpanded = false
        expandCursorView.animate().cancel()
        expandCursorView.rotation = 0f
        expandCursorView.visibility = View.GONE
        transparentImageView.visibility = View.GONE
        expandableTextView.text = text

        if (isExpandableEnabled) {
            // Line count is only known after layout, so measure it on the next frame
            expandableTextView.post {
                // The count is stored so that expanding restores exactly this many lines. For
                // example, a 7-line text collapses to 3 lines and expands back to 7.
                maxLinesCount = expandableTextView.lineCount

                if (maxLinesCount > 3) {
                    transparentImageView.visibility = View.VISIBLE
                    expandCursorView.visible()
                    expandableTextView.maxLines = 3

                    // Each qualifying setText sets this listener again, replacing the previous
                    // one. Each click rotates the cursor by half a turn and flips isExpanded.
                    expandCursorView.setOnClickListener {
                        if (!isExpanded) {
                            expandCursorView.animate().rotation(180f).setDuration(500)
                            transparentImageView.visibility = View.GONE
                            expandableTextView.maxLines = maxLinesCount
                        } else if (isExpanded){
                            expandCursorView.animate().rotation(0f).setDuration(500)
                            transparentImageView.visibility = View.VISIBLE
                            expandableTextView.maxLines = 3
                        }
                        isExpanded = !isExpanded
                    }
                }
            }
        }

    }
}
