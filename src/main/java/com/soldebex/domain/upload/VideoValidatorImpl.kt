/*
 * Checks a video file's size and extension: validate wraps both checks in a Completable that
 * completes when the file passes, or errors with a size or format exception whose message comes
 * from stringProvider.
 */
package com.soldebex.domain.upload

import com.soldebex.domain.entities.exceptions.FileExtensionNotSupportedException
import com.soldebex.domain.entities.exceptions.FileSizeTooLargeException

import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Completable

import java.io.File

class VideoValidatorImpl(private val fileHelper: IFileHelper, private val stringProvider: IStringProvider) :
    VideoValidator {

    /**
     * 500 MiB in bytes, 524,288,000, which fits in an Int.
     */
    private val fileSizeThreshold = 500 * 1024 * 1024

    override fun validate(file: File): Completable {
        return Completable.create {
            val fileSize = fileHelper.getFileSize(file)
            val fileExtension = fileHelper.getFileExtension(file)
            // Size is tested first, so a 600 MiB file with an unsupported extension fails with the
            // size error.
            when {
                fileSize > fileSizeThreshold -> if (!it.isDisposed) it.onError(
                    FileSizeTooLargeException(
                        stringProvider.getFileSizeErrorMessage(500),
                        file
                    )
                )
                !isValidExtensions(fileExtension) -> if (!it.isDisposed) it.onError(
                    FileExtensionNotSupportedException(
                        stringProvider.getInvalidFormatMessage(
                            "mp4, mpeg-4, h.264, 3gp, mov"
                        ), file
                    )
                )
                else -> if (!it.isDisposed) it.onComplete()
            }
        }
    }
    /**
     * Case-insensitive substring check against the listed formats, so "MOV" passes.
     */
    private fun isValidExtensions(ext: String) =
        "mp4, mpeg-4, h.264, 3gp, mov".contains(ext, true)
}
