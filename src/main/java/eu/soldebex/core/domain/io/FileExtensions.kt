/*
 * Reads facts about a content Uri through the ContentResolver. getFileMetaData queries the display
 * name and size, then passes all three values to a callback. If the name is empty it falls back to
 * the path's last segment, and if the name has no extension it falls back to a MIME-type lookup.
 * isVirtualFile tests the document flags column for the virtual-document bit.
 */
package eu.soldebex.core.domain.io

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import eu.soldebex.core.domain.extension.takeIfNotBlank

fun Uri.getFileMetaData(
    context: Context,
    isCaptured: Boolean = false,
    onResult: (name: String, extension: String, fileSize: Long) -> Unit
) {
    // These stay empty and zero when the query returns null or no row.
    var name = ""
    var size = 0L

    val contentResolver: ContentResolver = context.contentResolver
    if (!isCaptured) {
        contentResolver.takePersistableUriPermission(this, Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    contentResolver.query(
        this,
        null,
        null,
        null,
        null
    )?.use {
        if (it.moveToFirst()) {
            name = it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            if (name.isEmpty()) {
                // For example, the path "/document/photo.jpg" yields "photo.jpg".
                val cut = path.lastIndexOf('/')
                if (cut != -1) {
                    name = path.substring(cut + 1)
                }
            }
            val sizeIndex: Int = it.getColumnIndex(OpenableColumns.SIZE)
            if (!it.isNull(sizeIndex)) {
                // A non-numeric size string falls back to 0.
                size = it.getString(sizeIndex)?.toLongOrNull() ?: 0L
            }
        }
    }
    onResult(name, name.getExtension().takeIfNotBlank() ?: extension(context), size)
}

/**
 * "archive.tar.gz" gives "gz", and a name with no dot gives an empty string.
 */
fun String.getExtension(): String = this.substringAfterLast('.', "")

fun Uri.extension(context: Context): String {
    return MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(this)) ?: ""
}

@SuppressLint("NewApi")
fun Uri.isVirtualFile(context: Context): Boolean {
    // Virtual documents exist only from API 24, so older devices always report false.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return false

    if (!DocumentsContract.isDocumentUri(context, this)) return false

    val cursor = context.contentResolver.query(
        this,
        arrayOf(DocumentsContract.Document.COLUMN_FLAGS), null, null, null
    ) ?: return false
    // A missing row yields flags 0, which makes the result false.
    val flags = cursor.use { cursor ->
        if (cursor.moveToFirst())
            cursor.getInt(0)
        else 0
    }

    return flags and DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT != 0
}
