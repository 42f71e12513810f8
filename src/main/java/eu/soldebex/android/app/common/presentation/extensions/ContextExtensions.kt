package eu.soldebex.android.app.common.presentation.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.style.ImageSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import eu.soldebex.android.app.R

fun Context.color(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

@JvmName("colorOf")
fun color(context: Context, colorRes: Int): Int = context.color(colorRes)

fun Context.drawable(drawableRes: Int): Drawable? = ContextCompat.getDrawable(this, drawableRes)

@JvmName("drawableOf")
fun drawable(context: Context, drawableRes: Int): Drawable? = context.drawable(drawableRes)

/**
 * The color of a "#RRGGBB" (or "#AARRGGBB") string, or null when it can't be parsed.
 */
fun String?.toColor(): Int? = this?.let { runCatching { Color.parseColor(it) }.getOrNull() }

fun String?.getColorStateList(): ColorStateList? = toColor()?.let { ColorStateList.valueOf(it) }

@JvmName("colorStateListOf")
fun getColorStateList(color: String?): ColorStateList? = color.getColorStateList()

fun Context.isTablet(): Boolean = resources.getBoolean(R.bool.isTablet)

fun Context.isTwoPaneLayout(): Boolean = resources.getBoolean(R.bool.two_pane_layout)

/**
 * Shows [message] at the bottom of the activity; [afterDismiss] runs when it goes away.
 */
fun Activity.showSnackbar(message: String, afterDismiss: () -> Unit = {}): Snackbar =
    Snackbar.make(findViewById<View>(android.R.id.content), message, Snackbar.LENGTH_LONG)
        .addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) = afterDismiss()
        })
        .apply { show() }

@JvmName("showSnackbarOn")
fun showSnackbar(activity: Activity, message: String) = activity.showSnackbar(message)

/**
 * A span that draws [drawableRes] inline with text, at its intrinsic size.
 */
fun Context.imageSpan(drawableRes: Int): ImageSpan {
    val drawable = drawable(drawableRes)!!.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
    return ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
}

/**
 * A filled circle of [color] ("#RRGGBB"), [sizeDimen] wide and high.
 */
fun circleDrawable(context: Context, color: String, sizeDimen: Int): Drawable = GradientDrawable().apply {
    shape = GradientDrawable.OVAL
    setColor(color.toColor() ?: Color.TRANSPARENT)
    val size = context.resources.getDimensionPixelSize(sizeDimen)
    setSize(size, size)
}

/**
 * Opens the dialer with [phoneNumber] filled in.
 */
fun Fragment.startDialAction(phoneNumber: String?) {
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phoneNumber.orEmpty()}")))
}

fun Fragment.createView(layoutRes: Int): View = layoutInflater.inflate(layoutRes, null, false)
