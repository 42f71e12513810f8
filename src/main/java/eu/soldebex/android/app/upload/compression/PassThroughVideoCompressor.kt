package eu.soldebex.android.app.upload.compression

import com.soldebex.domain.upload.compression.VideoCompressor

import io.reactivex.Observable

import java.io.File

/**
 * Plain stand-in for a device codec: the video is uploaded as it was recorded, so the "compressed"
 * file emitted is the original file itself and outputName is not used.
 */
class PassThroughVideoCompressor : VideoCompressor {

    override fun compress(file: File, outputName: String): Observable<File> = Observable.just(file)
}
