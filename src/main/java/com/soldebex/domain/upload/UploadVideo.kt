/*
 * Runs a video upload as an Observable of UploadInfo events in stages: validate the file, upload
 * its thumbnail, compress it, then upload the compressed file with retries. Each stage starts
 * inside the success callback of the stage before it. The events emitted are a processing event,
 * an uploading event, progress events and a final success event. Each stage's Disposable is kept
 * so that cancelling the outer stream stops whichever stage is running. The source file and the
 * compressed file are stored in fields so getObservable can delete both when the stream completes
 * or fails.
 */
package com.soldebex.domain.upload

import com.instabug.library.logging.InstabugLog
import com.soldebex.domain.base.BaseObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.upload.compression.VideoCompressor
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.log.logDebug
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import java.util.concurrent.TimeUnit

class UploadVideo constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val uploadDataSource: UploadDataSource,
    private val videoValidator: VideoValidator,
    private val uploadVideoThumbnail: SingleUseCase<String>,
    private val fileHelper: IFileHelper,
    private val videoCompressor: VideoCompressor
) : BaseObservableUseCase<UploadInfo>(threadExecutor, postThreadExecutor) {
    /**
     * Set by the compression callback and read by the cleanup in getObservable; it lives on the
     * instance, so a later run through the same object overwrites it.
     */
    private var compressedFile: File? = null
    private var file: File? = null

    override fun buildUseCaseObservable(params: Params): Observable<UploadInfo> =
        Observable.create<UploadInfo> { emitter ->

            val attachment = params.get<Attachment>("file")
            // Without an attachment uri this falls back to File(""), and that file still goes
            // through the validator, which decides whether the upload may go on.
            val file = attachment.uri?.let {
                fileHelper.getFile(it,attachment.isCaptured)
            } ?: File("")
                // Stored before validation starts, so the cleanup can delete it even when
                // validation or a later stage fails.
                this.file = file
            val type = params.get<String>("type")

            // Assigned only once their stage begins inside nested callbacks, so each may still be
            // null when the cancellable runs.
            var upload: Disposable? = null
            var compression: Disposable? = null
            var attempt: Disposable? = null
            // Filled by the thumbnail stage and only placed on the final success event.
            var thumbnail = ""

            val validate = videoValidator.validate(file)
                .subscribeBy(onError = {
                    if (!emitter.isDisposed) {
                        // An error from any stage ends the whole stream, and the isDisposed check
                        // avoids emitting after the subscriber has gone.
                        emitter.onError(it)
                    }
                }, onComplete = {
                    var retryNumber = 0

                    upload = uploadVideoThumbnail
                        .getSingle(Params("file" to file))

                        .observeOn(threadExecutor.scheduler)
                        .subscribeBy(onError = {
                            if (!emitter.isDisposed) {
                                emitter.onError(it)
                            }
                        }, onSuccess = {
                            thumbnail = it
                            val start = now()
                            // stage 0: compressing
                            if (!emitter.isDisposed) {
                                // Sent before compression starts, so subscribers see the
                                // processing stage while the compressor runs.
                                emitter.onNext(
                                    UploadInfo.Builder()
                                        .isSuccess(false)
                                        .stage(UploadInfo.STAGE_PROCESSING)
                                        .build()
                                )
                            }

                            //compress the video
                            val single = videoCompressor.compress(file, "compressed_${file.nameWithoutExtension}")
                                .singleOrError()
                                .subscribeOn(threadExecutor.scheduler)
                                .observeOn(threadExecutor.scheduler)

                            compression = single
                                .subscribeBy(onError = {
                                    if (!emitter.isDisposed) {
                                        emitter.onError(it)
                                    }
                                }, onSuccess = {
                                    compressedFile = it
                                    val end = now()
                                    val duration = end - start
                                    logDebug(
                                        this,
                                        "Compression done, original : ${file.length() / 1024 / 1024}, compressed : ${compressedFile?.let { file -> file.length() / 1024 / 1024 }}, time: ${duration / 1000.0}"
                                    )

                                    // stage 1: uploading
                                    if (!emitter.isDisposed)
                                        emitter.onNext(
                                            UploadInfo.Builder()
                                                .isSuccess(false)
                                                .stage(UploadInfo.STAGE_UPLOADING)
                                                .build()
                                        )

                                    //Retry the upload until it succeeds or MAX_RETRIES attempts have failed
                                    while (retryNumber < MAX_RETRIES && !emitter.isDisposed) {
                                        // retryNumber changes only inside the attempt callbacks.
                                        // Each error adds one and, unless MAX_RETRIES has been
                                        // reached, blocks this thread for 10 seconds. A success
                                        // sets it to MAX_RETRIES, which ends the loop.
                                        InstabugLog.d("Retry Number $retryNumber")
                                        logDebug( this, "Retry Number $retryNumber" )

                                        // Only the latest attempt is held here, and that is the
                                        // one the cancellable disposes.
                                        attempt = uploadVideo(emitter, type, it)
                                            .subscribeBy(onError = {

                                                retryNumber++
                                                if (!emitter.isDisposed && retryNumber == MAX_RETRIES)
                                                    emitter.onError(it)
                                                else Completable.timer(10, TimeUnit.SECONDS).blockingGet()

                                            }, onSuccess = { media ->
                                                if (!emitter.isDisposed) {
                                                    // Pushing the counter to the limit is what stops the
                                                    // while loop after a successful upload.
                                                    retryNumber = MAX_RETRIES
                                                    emitter.onNext(
                                                        UploadInfo.Builder()
                                                            .isSuccess(true)
                                                            .fileName(media.name)
                                                            .mimeType(media.mimeType)
                                                            .thumbnail(thumbnail)
                                                            .build()
                                                    )
                                                    // Completing here triggers the doOnComplete cleanup
                                                    // in getObservable, which deletes the source and
                                                    // compressed files.
                                                    emitter.onComplete()
                                                }
                                            })
                                    }
                                })

                        })

                })

            // Disposing the outer stream cancels validation, the thumbnail upload, the
            // compression and the current upload attempt.
            emitter.setCancellable {
                // Each Disposable is disposed when set, whichever stage was active at
                // cancellation.
                validate.dispose()
                upload?.dispose()
                compression?.dispose()
                attempt?.dispose()
            }
        }

    /**
     * Turns each progress callback from the data source into a non-success UploadInfo with
     * progress and remaining time on the shared emitter. It is called again for every retry
     * attempt.
     */
    fun uploadVideo(
        emitter: ObservableEmitter<UploadInfo>,
        type: String,
        compressedFile: File
    ): Single<MediaModel> = uploadDataSource.uploadVideo(type, compressedFile) { progress, remainingTime ->
        if (!emitter.isDisposed) {
            emitter.onNext(
                UploadInfo.Builder()
                    .isSuccess(false)
                    .progress(progress)
                    .remainingTime(remainingTime)
                    .build()
            )
        }
    }

    /**
     * Adds file cleanup to the base observable. A plain dispose fires neither doOnComplete nor
     * doOnError, so the files are left in place when the subscriber cancels.
     */
    override fun getObservable(params: Params): Observable<UploadInfo> {
        return super.getObservable(params)
            .doOnComplete {
                cleanUp(file)
                cleanUp(compressedFile)
            }
            .doOnError {
                cleanUp(file)
                cleanUp(compressedFile)
            }
    }

    /**
     * Null-safe, because compressedFile stays null if compression never finished. The delete
     * Completable is subscribed without handlers, so its result is not observed.
     */
    private fun cleanUp(f: File?) {
        if (f != null) {
            fileHelper.deleteFile(f)
                .subscribe()
        }
    }

    companion object {
        /**
         * Caps the upload attempts. With a 10-second wait after each failure except the last, 20
         * attempts can add up to 19 × 10 = 190 seconds of waiting.
         */
        private const val MAX_RETRIES = 20
    }
}
