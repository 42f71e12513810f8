/*
 * Places a text and an eye image side by side. masked decides which transformation the text uses
 * and the image's selected state, and each click on the image flips it.
 */
package eu.soldebex.android.app.common.presentation.widgets

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import eu.soldebex.android.app.R

/**
 * Shows a text masked with 'X' until the eye button is pressed; pressing it again masks it again.
 */
class PasswordToggleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val textView = TextView(context).apply { setTextColor(context.getColor(R.color.primaryTextColor)) }
    private val toggleImageView = ImageView(context).apply { setImageResource(R.drawable.ic_password_toggle) }
    private var masked = true

    /**
     * Reads and writes the real text; the mask only changes how it is drawn.
     */
    var text: String?
        get() = textView.text?.toString()
        set(value) {
            textView.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(textView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(toggleImageView)
        // Applied once here so the text starts masked.
        applyMask()
        toggleImageView.setOnClickListener {
            masked = !masked
            applyMask()
        }
    }

    private fun applyMask() {
        textView.transformationMethod =
            if (masked) PasswordFieldTransformationMethod('X') else HideReturnsTransformationMethod.getInstance()
        // The image is selected while the text is shown plain.
        toggleImageView.isSelected = !masked
    }
}
