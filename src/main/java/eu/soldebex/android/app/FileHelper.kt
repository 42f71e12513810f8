/*
 * Turns URIs chosen for upload into readable files, and reads and writes small files in app
 * storage. getFile copies the data behind a content URI into cacheDir/uploads, naming the copy
 * after the provider's display name via displayName; a file URI is used as it stands. The JSON
 * helpers keep plain text in filesDir and can delete the file after reading it.
 */
package eu.soldebex.android.app

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

import eu.soldebex.core.domain.io.IFileHelper

import io.reactivex.Completable

import java.io.File

/**
 * Files picked or captured for upload are read through a copy in the cache (content URIs have no
 * path of their own); local JSON files live in the app's files directory.
 */
class FileHelper(private val context: Context) : IFileHelper {

    /**
     * The copy overwrites any earlier upload with the same name. If the resolver gives no stream,
     * the method returns whatever already sits at that path.
     */
    override fun getFile(uri: Uri, isCaptured: Boolean): File {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return File(uri.path.orEmpty())
        val directory = File(context.cacheDir, "uploads").apply { mkdirs() }
        // Taking .name keeps only the last segment, so a display name such as "a/b.jpg" is stored
        // as "b.jpg" directly inside the uploads directory.
        val file = File(directory, File(displayName(uri)).name)
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file
    }

    override fun getFileSize(file: File): Long = file.length()

    override fun getFileExtension(file: File): String = file.extension

    /**
     * The delete runs only when the Completable is subscribed, and its Boolean result is dropped,
     * so deleting a missing file still completes.
     */
    override fun deleteFile(file: File): Completable = Completable.fromAction { file.delete() }

    /**
     * type is not read; a file URI is deleted on disk and any other URI through the content
     * resolver.
     */
    override fun deleteMultiMediaFileByUri(uri: Uri, type: Int) {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            File(uri.path.orEmpty()).delete()
        } else {
            context.contentResolver.delete(uri, null, null)
        }
    }

    override fun writeToLocalJsonFile(fileName: String, json: String) {
        File(context.filesDir, fileName).writeText(json)
    }

    override fun readFromLocalJsonFile(fileName: String, deleteAfterRead: Boolean): String? {
        val file = File(context.filesDir, fileName)
        // A missing file gives null; with deleteAfterRead the whole text is read before the file
        // is removed.
        if (!file.exists()) return null
        return file.readText().also { if (deleteAfterRead) file.delete() }
    }

    /**
     * Falls back to the URI's last path segment, then to "upload", when the provider returns no
     * row or an empty name.
     */
    private fun displayName(uri: Uri): String =
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }?.takeIf { it.isNotEmpty() } ?: uri.lastPathSegment ?: "upload"
}
