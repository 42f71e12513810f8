/*
 * Declares the app's file access: resolving URIs to files, size and extension lookup, deleting
 * files or media entries, and reading or writing local JSON by name.
 */
package eu.soldebex.core.domain.io

import android.net.Uri
import io.reactivex.Completable
import java.io.File

interface IFileHelper {

    fun getFile(uri: Uri, isCaptured: Boolean): File

    fun getFileSize(file: File): Long

    fun getFileExtension(file: File): String

    fun deleteFile(file: File): Completable

    fun deleteMultiMediaFileByUri(uri: Uri, type: Int)

    fun writeToLocalJsonFile(fileName: String, json: String)

    /**
     * Null when the file does not exist.
     */
    fun readFromLocalJsonFile(fileName: String, deleteAfterRead: Boolean): String?
}
