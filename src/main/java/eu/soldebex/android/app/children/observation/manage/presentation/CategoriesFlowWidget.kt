/*
 * A FrameLayout that inflates a layout, takes its FlexboxLayout and adds that flexbox as its
 * child, then fills it with one small label per category whenever update is called. Each label is
 * a TextView showing the category abbreviation in white on a rounded rectangle filled with the
 * category color and outlined with a thin stroke. Labels are added in list order and wrap as the
 * flexbox lays them out.
 */
package eu.soldebex.android.app.children.observation.manage.presentation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.soldebex.domain.entities.EYOCategory

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.color

import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

class CategoriesFlowWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var flexBoxLayout: FlexboxLayout? = null

    init {
        // Inflating with a null root means the layout params of the XML root are not applied; only
        // the flexbox found inside the inflated tree is added to this widget.
        flexBoxLayout = LayoutInflater.from(context).inflate(R.layout.layout_categories_flow_widget, null, false)
            .findViewById<FlexboxLayout>(R.id.flex_box_layout)

        addView(flexBoxLayout)
    }

    fun update(categories: List<EYOCategory>) {
        // Clearing first makes each call replace the shown labels rather than append to them, so
        // an empty list leaves the widget blank.
        flexBoxLayout?.removeAllViews()

        categories.forEach { eyoCategory ->
            createCategoryView(eyoCategory).run {
                flexBoxLayout?.addView(this)
            }
        }
    }

    private fun createCategoryView(category: EYOCategory): View {
        // A new TextView is built for every category on each update; no label views are reused
        // between calls.
        return TextView(context).apply {
            text = category.abbreviation
            textColor = context.color(R.color.white)
            gravity = Gravity.CENTER
            textSize = 11f
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // width, height and dip() apply to the enclosing TextView
                width = dip(35)
                height = dip(35)
                // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
                // category.color must be a form such as "#RRGGBB" or "#AARRGGBB".
                color = ColorStateList.valueOf(Color.parseColor(category.color))
                // dip(3) returns whole pixels, which are converted to the float radius the
                // drawable expects.
                cornerRadius = dip(3).toFloat()
                setStroke(dip(1), Color.parseColor("#FFDDDFE2"))
            }
        }
    }
}
