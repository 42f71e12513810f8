// Stand-in for Anko (org.jetbrains.anko, not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat

private fun noGetter(): Nothing = throw UnsupportedOperationException("This property can only be set")

/**
 * The getter returns currentTextColor here, whereas Anko's getter for this property throws.
 */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    get() = noGetter()
    set(value) = setTextColor(ContextCompat.getColor(context, value))

/**
 * The getter returns the color of a ColorDrawable background, or TRANSPARENT for any other
 * background or none, whereas Anko's getter throws.
 */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: Color.TRANSPARENT
    set(value) = setBackgroundColor(value)

var View.backgroundColorResource: Int
    get() = noGetter()
    set(value) = setBackgroundColorResource(value)

@JvmName("applyBackgroundColorResource")
fun View.setBackgroundColorResource(colorId: Int) = setBackgroundColor(ContextCompat.getColor(context, colorId))

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

var ImageView.imageResource: Int
    get() = noGetter()
    set(value) = setImageResource(value)

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager

inline fun <reified T : View> View.find(id: Int): T = findViewById(id)

/** Adds a new EditText to this view group and returns it. */
fun ViewGroup.editText(): EditText = EditText(context).also { addView(it) }
