/*
 * Sends photo, video and document files to the upload API as multipart requests and turns the
 * replies into MediaModel values. Each upload method builds the same four form fields (type,
 * original size, operating system, app version) plus one file part. That file part is a
 * ProgressRequestBody carrying the caller's progress callback. The response data then goes through
 * the injected mapper. The Single variants fail with ParseResponseException when a reply has no
 * data, and they turn HTTP 413 into FileSizeTooLargeException for the uploaded file.
 */
package eu.soldebex.data.upload

import android.os.Build

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.exceptions.FileSizeTooLargeException
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.upload.UploadDataSource

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.UploadPhotoResponse
import eu.soldebex.data.entities.UploadVideoResponse

import io.reactivex.Single

import java.io.File

import kotlin.io.extension

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody

import retrofit2.HttpException

class UploadRemoteDataSource(
    private val uploadApi: UploadApi,
    private val photoResponseModelMapper: ModelMapper<UploadPhotoResponse, MediaModel>,
    private val videoResponseModelMapper: ModelMapper<UploadVideoResponse, MediaModel>
) : BaseRemoteDataSource(), UploadDataSource {

    override fun uploadPhoto(
        type: String,
        file: File,
        onUploadProgress: (Int, Long) -> Unit
    ): Single<MediaModel> {
        // Parts are passed positionally in the order the API method declares them, with the file
        // part last.
        return uploadApi.uploadPhoto(
            getTypePart(type),
            getFileSizePart(file),
            getOperatingSystemPart(),
            getAppVersionPart(),
            getPhotoPart(file, onUploadProgress)
        ).flatMap {
            // A reply that parses but carries no data counts as a failure rather than an empty
            // media, so subscribers get ParseResponseException.
            val data = it.data
            if (data != null) {
                Single.just(data.mapFromWith(photoResponseModelMapper))
            } else {
                Single.error(ParseResponseException())
            }
        }.callSingle(
            errorMapping = {
                it.shouldHandleUploadError()
            },
            errorToSingle = {
                it.handleUploadError(file)
            }
        )
    }

    /**
     * Sends the same parts as uploadPhoto, but a reply without data yields a default MediaModel
     * instead of an error. No 413 conversion is applied here.
     */
    override suspend fun uploadPhotoWithCoroutine(
        type: String,
        file: File,
        onUploadProgress: (Int, Long) -> Unit
    ): MediaModel {
        return uploadApi.uploadPhotoWithCoroutine(
            getTypePart(type),
            getFileSizePart(file),
            getOperatingSystemPart(),
            getAppVersionPart(),
            getPhotoPart(file, onUploadProgress)
        ).data?.mapFromWith(photoResponseModelMapper) ?: MediaModel()
    }


    /**
     * Follows the same flow as uploadPhoto, but the file goes in a "video" part and the data is
     * mapped with the video response mapper.
     */
    override fun uploadVideo(
        type: String,
        file: File,
        onUploadProgress: (Int, Long) -> Unit
    ): Single<MediaModel> {
        return uploadApi.uploadVideo(
            getTypePart(type),
            getFileSizePart(file),
            getOperatingSystemPart(),
            getAppVersionPart(),
            getVideoPart(file, onUploadProgress)
        ).flatMap {
            val data = it.data
            if (data != null) {
                Single.just(data.mapFromWith(videoResponseModelMapper))
            } else {
                Single.error(ParseResponseException())
            }
        }.callSingle(
            errorMapping = {
                it.shouldHandleUploadError()
            },
            errorToSingle = {
                it.handleUploadError(file)
            }
        )
    }

    /**
     * Follows the same flow with a "document" part. The response data goes through the video
     * response mapper, which also reads pages count and file size.
     */
    override fun uploadDocument(
        type: String,
        file: File,
        onUploadProgress: (Int, Long) -> Unit
    ): Single<MediaModel> {
        return uploadApi.uploadDocument(
            getTypePart(type),
            getFileSizePart(file),
            getOperatingSystemPart(),
            getAppVersionPart(),
            getDocumentPart(file, onUploadProgress)
        ).flatMap {
            val data = it.data
            if (data != null) {
                Single.just(data.mapFromWith(videoResponseModelMapper))
            } else {
                Single.error(ParseResponseException())
            }
        }.callSingle(
            errorMapping = {
                it.shouldHandleUploadError()
            },
            errorToSingle = {
                it.handleUploadError(file)
            }
        )
    }

    private fun getTypePart(itemType: String): MultipartBody.Part {
        return MultipartBody.Part.createFormData("type", itemType)
    }

    /**
     * original_size is the byte length read from disk when the request is built, so a 200 KiB file
     * gives "204800". java.io.File.length() returns 0 for a missing file.
     */
    private fun getFileSizePart(file: File): MultipartBody.Part {
        return MultipartBody.Part.createFormData("original_size", file.length().toString())
    }

    /**
     * CODENAME is "REL" on release builds, so an API 33 device sends "android-REL-33".
     */
    private fun getOperatingSystemPart(): MultipartBody.Part {
        return MultipartBody.Part.createFormData(
            "operating_system",
            "android-${Build.VERSION.CODENAME}-${Build.VERSION.SDK_INT}"
        )
    }

    private fun getAppVersionPart(): MultipartBody.Part {
        return MultipartBody.Part.createFormData("parent_app_version", "null")
    }

    /**
     * The media type comes from the file extension, so photo.jpg gives "image/jpg". A file without
     * an extension gives "image/", which toMediaTypeOrNull turns into null.
     */
    private fun getPhotoPart(
        file: File,
        onUploadProgress: (Int, Long) -> Unit
    ): MultipartBody.Part {
        return MultipartBody.Part.createFormData(
            "photo",
            file.name,
            ProgressRequestBody(
                "image/${file.extension}".toMediaTypeOrNull(),
                file,
                onUploadProgress
            )
        )
    }

    /**
     * Works like getPhotoPart with part name "video" and a "video/" prefix, so clip.mp4 gives
     * "video/mp4".
     */
    private fun getVideoPart(
        file: File,
        onUploadProgress: (Int, Long) -> Unit
    ): MultipartBody.Part {
        return MultipartBody.Part.createFormData(
            "video",
            file.name,
            ProgressRequestBody(
                "video/${file.extension}".toMediaTypeOrNull(),
                file,
                onUploadProgress
            )
        )
    }

    private fun getDocumentPart(
        file: File,
        onUploadProgress: (Int, Long) -> Unit
    ): MultipartBody.Part {
        return MultipartBody.Part.createFormData(
            "document",
            file.name,
            ProgressRequestBody(
                "*/${file.extension}".toMediaTypeOrNull(),
                file,
                onUploadProgress
            )
        )
    }

    /**
     * Passed to callSingle as the errorMapping test; only an HttpException with status 413
     * qualifies.
     */
    private fun Throwable.shouldHandleUploadError() =
        this is HttpException && code() == REQUEST_ENTITY_TOO_LARGE

    /**
     * Turns a 413 HttpException into FileSizeTooLargeException carrying the uploaded file. Any
     * other HttpException or non-HTTP error is re-emitted unchanged as Single.error.
     */
    private fun Throwable.handleUploadError(file: File): Single<MediaModel> {
        return when {
            this is HttpException -> when {
                code() == REQUEST_ENTITY_TOO_LARGE -> {
                    Single.error(FileSizeTooLargeException(file = file))
                }
                else -> {
                    Single.error(this)
                }
            }
            else -> Single.error(this)
        }
    }

    companion object {
        // HTTP 413 Payload Too Large
        private const val REQUEST_ENTITY_TOO_LARGE = 413
    }
}
