package com.soldebex.domain.upload

import com.soldebex.domain.entities.MediaModel
import io.reactivex.Single
import java.io.File

/**
 * Uploads a file of the given type; onUploadProgress gets the percent done and the remaining time.
 */
interface UploadDataSource {

    fun uploadPhoto(type: String, file: File, onUploadProgress: (Int, Long) -> Unit): Single<MediaModel>

    suspend fun uploadPhotoWithCoroutine(type: String, file: File, onUploadProgress: (Int, Long) -> Unit): MediaModel

    fun uploadVideo(type: String, file: File, onUploadProgress: (Int, Long) -> Unit): Single<MediaModel>

    fun uploadDocument(type: String, file: File, onUploadProgress: (Int, Long) -> Unit): Single<MediaModel>
}
