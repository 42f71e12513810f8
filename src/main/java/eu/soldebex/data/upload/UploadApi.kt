/*
 * Retrofit multipart endpoints for uploading photos, videos and documents, each answering with a
 * BaseResponse. Each argument is a ready MultipartBody.Part, so its form name and content are set
 * where the part is built, not in the annotations.
 */
package eu.soldebex.data.upload

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.UploadPhotoResponse
import eu.soldebex.data.entities.UploadVideoResponse

import io.reactivex.Single

import okhttp3.MultipartBody

import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Every upload sends the same four form fields before the file part; the parts go in the order
 * of the parameters.
 */
interface UploadApi {

    @Multipart
    @POST("v1/uploads/photos")
    fun uploadPhoto(
        @Part type: MultipartBody.Part,
        @Part originalSize: MultipartBody.Part,
        @Part operatingSystem: MultipartBody.Part,
        @Part appVersion: MultipartBody.Part,
        @Part photo: MultipartBody.Part
    ): Single<BaseResponse<UploadPhotoResponse>>

    /**
     * Same request as uploadPhoto but as a suspend function: it returns the body directly, and
     * Retrofit throws on a non-2xx response instead of emitting an error from a Single.
     */
    @Multipart
    @POST("v1/uploads/photos")
    suspend fun uploadPhotoWithCoroutine(
        @Part type: MultipartBody.Part,
        @Part originalSize: MultipartBody.Part,
        @Part operatingSystem: MultipartBody.Part,
        @Part appVersion: MultipartBody.Part,
        @Part photo: MultipartBody.Part
    ): BaseResponse<UploadPhotoResponse>

    @Multipart
    @POST("v1/uploads/videos")
    fun uploadVideo(
        @Part type: MultipartBody.Part,
        @Part originalSize: MultipartBody.Part,
        @Part operatingSystem: MultipartBody.Part,
        @Part appVersion: MultipartBody.Part,
        @Part video: MultipartBody.Part
    ): Single<BaseResponse<UploadVideoResponse>>

    /**
     * Documents post to their own path but reply in the UploadVideoResponse shape.
     */
    @Multipart
    @POST("v1/uploads/documents")
    fun uploadDocument(
        @Part type: MultipartBody.Part,
        @Part originalSize: MultipartBody.Part,
        @Part operatingSystem: MultipartBody.Part,
        @Part appVersion: MultipartBody.Part,
        @Part document: MultipartBody.Part
    ): Single<BaseResponse<UploadVideoResponse>>
}
