package eu.soldebex.android.app.employee

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.OpenableColumns
import java.io.ByteArrayOutputStream

/** The document a user picks in the system picker: a small JPEG with the name, size and type a documents provider gives. */
class PickedPhotoProvider : ContentProvider() {

    companion object {
        const val AUTHORITY = "eu.soldebex.test.pickedphotos"
        val uri: Uri = Uri.parse("content://$AUTHORITY/document/garden.jpg")

        /** The photo's bytes; the content resolver hands them out for [uri] (see the test). */
        val bytes: ByteArray by lazy {
            ByteArrayOutputStream().also { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        }
    }


    override fun onCreate() = true

    override fun getType(uri: Uri) = "image/jpeg"

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf<Any>("garden.jpg", bytes.size.toLong())) }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
