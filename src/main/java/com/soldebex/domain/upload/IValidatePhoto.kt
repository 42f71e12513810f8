/*
 * Declares a Single check of a photo against an optional size limit.
 */
package com.soldebex.domain.upload

import io.reactivex.Single
import java.io.File

interface IValidatePhoto {
    fun validatePhoto(photo: File, maxAttachmentSize: Int? = null): Single<File>
}
