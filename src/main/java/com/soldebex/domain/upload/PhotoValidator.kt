/*
 * Validates photos before upload through two entry points that share isValidExtensions and check
 * size before extension. The callback form always uses the fixed fileSizeThreshold. The Single
 * form takes an optional limit that falls back to the same value, and it emits the photo itself on
 * success.
 */
package com.soldebex.domain.upload

import com.soldebex.domain.entities.exceptions.FileExtensionNotSupportedException
import com.soldebex.domain.entities.exceptions.FileSizeTooLargeException
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single
import java.io.File

class PhotoValidator(
        private val fileHelper: IFileHelper,
        private val stringProvider: IStringProvider
) : IValidatePhoto {

    // 25 MB
    private val fileSizeThreshold = 26214400

    private fun isValidExtensions(extension: String): Boolean {
        // Each entry of the list text is compared whole, ignoring case; unlike the document check,
        // a blank extension is not rejected here.
        return extension.isBlank() || "jpg, jpeg, jpe, png, bmp, dib, gif, heic".split(",").any { it.trim().equals(extension, true) }
    }

    /**
     * Synchronously calls exactly one of onValid or onError on the caller's thread, and the size
     * message always quotes 25.
     */
    fun validatePhoto(photo: File, onValid: () -> Unit, onError: (Exception) -> Unit) {

        val fileSize = fileHelper.getFileSize(photo)
        val extension = fileHelper.getFileExtension(photo)

        if (fileSize > fileSizeThreshold) {
            onError(FileSizeTooLargeException(stringProvider.getFileSizeErrorMessage(25), photo))
        } else if (!isValidExtensions(extension)) {
            onError(FileExtensionNotSupportedException(stringProvider.getInvalidFormatMessage("jpg, jpeg, jpe, jfif, tif, tiff, png, bmp, dib, gif, heic"), photo))
        } else
            onValid()

    }

    override fun validatePhoto(photo: File, maxAttachmentSize: Int?): Single<File> {

        // The checks run again on every subscription, reading the size each time.
        return Single.create<File> {

            val fileSizeBytes = fileHelper.getFileSize(photo)
            // As in the document check, null and 0 both mean that no limit was given.
            val maxSizeByte = if (maxAttachmentSize == null || maxAttachmentSize == 0) {
                26214400
            } else {
                maxAttachmentSize
            }
            logDebug(this, "$maxSizeByte")
            // Rounds down, so the default 26214400 gives exactly 25.
            val maxSizeMB = maxSizeByte / 1024 / 1024

            if (fileSizeBytes > maxSizeByte) {
                if (!it.isDisposed)
                    it.onError(FileSizeTooLargeException(stringProvider.getFileSizeErrorMessage(maxSizeMB), photo))
            } else if (!isValidExtensions(fileHelper.getFileExtension(photo))) {
                it.onError(FileExtensionNotSupportedException(stringProvider.getInvalidFormatMessage("jpg, jpeg, jpe, jfif, tif, tiff, png, bmp, dib, gif, heic"), photo))
            } else {
                if (!it.isDisposed)
                    it.onSuccess(photo)

            }
        }

    }

}
