package com.soldebex.domain.upload.compression

import io.reactivex.Observable
import java.io.File

interface VideoCompressor {
    /**
     * Emits the compressed copy of file, written under outputName.
     */
    fun compress(file: File, outputName: String): Observable<File>
}
