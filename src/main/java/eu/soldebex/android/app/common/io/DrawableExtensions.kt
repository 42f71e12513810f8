package eu.soldebex.android.app.common.io

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

/**
 * The drawable drawn into a bitmap of its intrinsic size (24dp square when it has none).
 */
fun Drawable.getBitmapFromDrawable(context: Context): Bitmap {
    if (this is BitmapDrawable && bitmap != null) return bitmap
    val fallbackSize = (24 * context.resources.displayMetrics.density).toInt()
    val width = intrinsicWidth.takeIf { it > 0 } ?: fallbackSize
    val height = intrinsicHeight.takeIf { it > 0 } ?: fallbackSize
    return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { bitmap ->
        val canvas = Canvas(bitmap)
        setBounds(0, 0, canvas.width, canvas.height)
        draw(canvas)
    }
}
