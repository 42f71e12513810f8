/*
 * Declares a Completable check of a file against an optional size limit.
 */
package com.soldebex.domain.upload

import io.reactivex.Completable
import java.io.File

interface FileValidator {
    fun validate(file: File, maxAttachmentSize: Int? = null): Completable
}
