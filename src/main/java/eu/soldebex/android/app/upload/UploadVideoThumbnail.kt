package eu.soldebex.android.app.upload

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.upload.UploadConstants
import com.soldebex.domain.upload.UploadDataSource

import io.reactivex.Single

import java.io.File

/**
 * Takes a frame near the start of the video given as "file", uploads it as a photo and emits the
 * uploaded photo's name; a video without a readable frame gives an empty name.
 */
class UploadVideoThumbnail(
    private val context: Context,
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val uploadDataSource: UploadDataSource
) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<String> = Single.defer {
        val video = params.getValue<File>(UploadConstants.PARAM_FILE)
        val frame = MediaMetadataRetriever().run {
            try {
                setDataSource(video.path)
                frameAtTime
            } finally {
                release()
            }
        } ?: return@defer Single.just("")
        val thumbnail = File(context.cacheDir, "thumbnail_${video.nameWithoutExtension}.jpg")
        thumbnail.outputStream().use { frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it) }
        uploadDataSource.uploadPhoto(THUMBNAIL_TYPE, thumbnail) { _, _ -> }
            .map { it.name }
            .doFinally { thumbnail.delete() }
    }

    companion object {
        private const val THUMBNAIL_TYPE = "thumbnail"
        private const val JPEG_QUALITY = 80
    }
}
