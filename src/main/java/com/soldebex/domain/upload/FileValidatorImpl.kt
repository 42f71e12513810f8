/*
 * Checks a document before upload, lazily, each time the returned Completable is subscribed. It
 * reads the size and extension through IFileHelper and fails with a size error first, then with an
 * extension error, and otherwise completes. Error texts come from IStringProvider, and the size
 * message quotes the limit in whole megabytes.
 */
package com.soldebex.domain.upload

import com.soldebex.domain.entities.exceptions.FileExtensionNotSupportedException
import com.soldebex.domain.entities.exceptions.FileSizeTooLargeException
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Completable
import java.io.File

class FileValidatorImpl(
        private val fileHelper: IFileHelper,
        private val stringProvider: IStringProvider
) : FileValidator {

    override fun validate(file: File, maxAttachmentSize: Int?): Completable {

        return Completable.create { emitter ->

            val fileSizeBytes = fileHelper.getFileSize(file)
            val extension = fileHelper.getFileExtension(file)
            logDebug(this, maxAttachmentSize?.toString() ?: "")
            // Falls back to 50 MB when no limit is given
            val maxSizeByte = if (maxAttachmentSize == null || maxAttachmentSize == 0) {
                52428800
            } else {
                maxAttachmentSize
            }

            // Integer division rounds down: a limit of 10000000 gives 9 in the message, and
            // 52428800 gives 50.
            val maxSizeMB = maxSizeByte / 1024 / 1024

            // Size is checked before extension, so an oversized file with a bad extension reports
            // only the size error.
            if (fileSizeBytes > maxSizeByte) {
                if (!emitter.isDisposed)
                    emitter.onError(FileSizeTooLargeException(stringProvider.getFileSizeErrorMessage(maxSizeMB), file))
            } else if (!isValidExtensions(extension)) {
                if (!emitter.isDisposed)
                    // The message quotes the same list text that isValidExtensions splits and
                    // compares against.
                    emitter.onError(FileExtensionNotSupportedException(stringProvider.getInvalidFormatMessage("doc, docx, xls, xlsx, ppt, pptx,ppsx, csv, pdf,txt, epub"), file))
            } else {
                if (!emitter.isDisposed)
                    emitter.onComplete()

            }
        }

    }

    private fun isValidExtensions(extension: String): Boolean {
        // Each entry of the list text is compared whole, ignoring case; blank is rejected explicitly.
        return extension.isNotBlank() && "doc, docx, xls, xlsx, ppt, pptx,ppsx, csv, pdf,txt, epub"
                .split(",").any { it.trim().equals(extension, true) }
    }
}
