/*
 * Checks a video file, signalling the outcome by completing or failing.
 */
package com.soldebex.domain.upload

import io.reactivex.Completable
import java.io.File

interface VideoValidator {
    fun validate(file: File): Completable
}
