/*
 * Loads images from local uris into ImageViews and wraps each decoded bitmap in a drawable that
 * the caller picks. Every public loader turns its input into a Uri plus a "missing" flag and
 * passes both to loadBitmap. loadBitmap shows the placeholder first, then decodes, then sets
 * either the caller's drawable or the error image. String inputs go through toLocalUri, which
 * keeps only absolute file paths and content, file or android.resource uris. Decoding runs
 * synchronously on the calling thread and opens the uri twice: once to read the bounds and once
 * for the sampled bitmap.
 */
package eu.soldebex.android.app.common.presentation.extensions

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import eu.soldebex.android.app.R
import java.io.File

/**
 * Images are read from local sources only (content, file and resource uris or file paths); a
 * remote url, like a missing one, leaves the placeholder in place. [size] ("WIDTHxHEIGHT") bounds
 * the decoded bitmap.
 */
fun ImageView.loadCircleCroppedImage(
    imageUrl: String?,
    placeHolderRes: Int = R.drawable.ic_user_placeholder_large,
    errorRes: Int = placeHolderRes,
    size: String = ""
) = loadBitmap(imageUrl?.let { toLocalUri(it) }, imageUrl.isNullOrBlank(), placeHolderRes, errorRes, size) { bitmap ->
    RoundedBitmapDrawableFactory.create(resources, bitmap).apply { isCircular = true }
}

/**
 * This overload skips toLocalUri, so any uri is passed to the content resolver; one it cannot open
 * throws, which loadBitmap turns into the error image.
 */
fun ImageView.loadCircleCroppedImage(
    uri: Uri?,
    placeHolderRes: Int = R.drawable.ic_user_placeholder_large,
    errorRes: Int = placeHolderRes,
    size: String = ""
) = loadBitmap(uri, uri == null, placeHolderRes, errorRes, size) { bitmap ->
    RoundedBitmapDrawableFactory.create(resources, bitmap).apply { isCircular = true }
}

/**
 * The distinct JVM name lets Java callers pass the view as an argument without clashing with the
 * extension of the same name.
 */
@JvmName("loadCircleCroppedImageInto")
fun loadCircleCroppedImage(
    imageView: ImageView,
    imageUrl: String?,
    placeHolderRes: Int = R.drawable.ic_user_placeholder_large,
    errorRes: Int = placeHolderRes,
    size: String = ""
) = imageView.loadCircleCroppedImage(imageUrl, placeHolderRes, errorRes, size)

@JvmName("loadCircleCroppedUriInto")
fun loadCircleCroppedImage(imageView: ImageView, uri: Uri?) = imageView.loadCircleCroppedImage(uri)

/**
 * Shows the image as it is; with [centerCrop] it fills the view.
 */
fun ImageView.loadImage(
    imageUrl: String?,
    placeHolderRes: Int = 0,
    errorRes: Int = placeHolderRes,
    centerCrop: Boolean = true,
    size: String = ""
) {
    // Only CENTER_CROP is ever set; with centerCrop false the view keeps whatever scale type it
    // already has.
    if (centerCrop) scaleType = ImageView.ScaleType.CENTER_CROP
    loadBitmap(imageUrl?.let { toLocalUri(it) }, imageUrl.isNullOrBlank(), placeHolderRes, errorRes, size) {
        BitmapDrawable(resources, it)
    }
}

/**
 * Placeholder and error are both 0, so the view is cleared before loading and stays empty if
 * decoding fails.
 */
fun ImageView.loadImage(uri: Uri?) = loadBitmap(uri, uri == null, 0, 0, "") { BitmapDrawable(resources, it) }

/**
 * Rounds every corner by [radius] dp.
 */
fun ImageView.loadRectangleRoundedImage(imageUrl: String?, imageSize: String = "", radius: Int = 0) =
    loadBitmap(imageUrl?.let { toLocalUri(it) }, imageUrl.isNullOrBlank(), 0, 0, imageSize) { bitmap ->
        RoundedBitmapDrawableFactory.create(resources, bitmap).apply {
            // Converts dp to pixels, e.g. radius 8 at density 2.0 gives a 16 px corner.
            cornerRadius = radius * resources.displayMetrics.density
        }
    }

/**
 * Rounds the corners by [radius] dp; the left side is then covered by the view's own content, so
 * only the right corners show rounded.
 */
fun ImageView.loadRightSideRectangleRoundedImage(imageUrl: String?, radius: Float) =
    loadBitmap(imageUrl?.let { toLocalUri(it) }, imageUrl.isNullOrBlank(), 0, 0, "") { bitmap ->
        RoundedBitmapDrawableFactory.create(resources, bitmap).apply {
            cornerRadius = radius * resources.displayMetrics.density
        }
    }

/**
 * Absolute paths become file uris. Anything else is parsed and kept only for the three local
 * schemes, so an "https" url or a relative path gives null and the placeholder stays.
 */
private fun toLocalUri(path: String): Uri? = when {
    path.startsWith("/") -> Uri.fromFile(File(path))
    else -> Uri.parse(path).takeIf { it.scheme in listOf("content", "file", "android.resource") }
}

private fun ImageView.loadBitmap(
    uri: Uri?,
    missing: Boolean,
    placeHolderRes: Int,
    errorRes: Int,
    size: String,
    toDrawable: (Bitmap) -> Drawable
) {
    // The placeholder is set before any check so that a skipped or failed load never leaves the
    // previous image showing; with 0 the view is cleared instead.
    if (placeHolderRes != 0) setImageResource(placeHolderRes) else setImageDrawable(null)
    // A null or blank input, or a uri that toLocalUri rejected, returns here without showing the
    // error image.
    if (missing || uri == null) return
    // Any exception from opening or decoding, such as a missing file, becomes null so that the
    // error branch below runs.
    val bitmap = try {
        decode(uri, size)
    } catch (e: Exception) {
        null
    }
    when {
        bitmap != null -> setImageDrawable(toDrawable(bitmap))
        // When decoding fails and errorRes is 0, the placeholder from the first step stays.
        errorRes != 0 -> setImageResource(errorRes)
    }
}

private fun ImageView.decode(uri: Uri, size: String): Bitmap? {
    // Parses "WIDTHxHEIGHT". Anything that is not exactly two integers gives 0x0, which means no
    // downsampling: "" or "200x" yields fewer than two numbers, so the target is 0x0.
    val (width, height) = size.split("x").mapNotNull { it.trim().toIntOrNull() }.takeIf { it.size == 2 }
        ?: listOf(0, 0)
    val resolver = context.contentResolver
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    // inJustDecodeBounds fills only bounds.outWidth and outHeight; no pixels are allocated.
    resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
    var sampleSize = 1
    if (width > 0 && height > 0) {
        // Doubles the sample size while a further halving still leaves both sides at or above the
        // target. For a 4000x3000 image and "1000x500": 2 passes (2000,1500), 4 passes (1000,750),
        // 8 fails (500), so sampleSize is 4 and the bitmap is 1000x750.
        while (bounds.outWidth / (sampleSize * 2) >= width && bounds.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2
        }
    }
    val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
    // A second stream is opened because the bounds pass consumed the first; a null stream or
    // failed decode returns null.
    return resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
}
