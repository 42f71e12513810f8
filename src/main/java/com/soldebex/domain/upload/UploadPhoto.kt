/*
 * Runs a photo upload as an Observable built around an RxJava Single chain. IFileHelper resolves
 * the photo, IValidatePhoto checks it, UploadDataSource uploads it, and the upload's progress
 * callbacks become UploadInfo items. getObservable adds cleanup, which deletes the file held in
 * the file field once the stream completes or fails. That field is the only state shared by the
 * two methods.
 */
package com.soldebex.domain.upload

import com.soldebex.domain.base.BaseObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.core.domain.io.IFileHelper
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import java.io.FileNotFoundException

/**
 * Validates the attachment's photo against its own size limit, uploads it and emits the progress,
 * then a final UploadInfo with isSuccess true carrying the uploaded file's name and mime type.
 */
class UploadPhoto(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val uploadDataSource: UploadDataSource,
        private val photoValidator: IValidatePhoto,
        private val fileHelper: IFileHelper
) : BaseObservableUseCase<UploadInfo>(threadExecutor, postThreadExecutor) {

    /**
     * The file resolved in the last build, deleted once the upload ends.
     */
    private var file: File? = null

    override fun buildUseCaseObservable(params: Params): Observable<UploadInfo> {

        // Observable.create runs this block on every subscription, so the attachment is resolved
        // again each time.
        return Observable.create { emitter ->

            val type = params.getValue<String>(UploadConstants.PARAM_TYPE)
            val attachment = params.getValue<Attachment>(UploadConstants.PARAM_FILE)
            val photo = attachment.uri?.let { fileHelper.getFile(it, attachment.isCaptured) } ?: File("")
            // The file is stored before the exists check so that the cleanUp on the error path
            // also sees it.
            file = photo

            if (!photo.exists()) {
                // tryOnError, not onError: if the subscriber has already disposed, the error is
                // dropped instead of being reported as undeliverable.
                emitter.tryOnError(FileNotFoundException("Photo file not found $photo from ${attachment.uri}"))
                return@create
            }

            // Validation runs first, and only the file that validation emits is uploaded.
            val disposable = photoValidator
                    .validatePhoto(photo, attachment.maxFileSize)
                    .flatMap { valid ->
                        uploadDataSource.uploadPhoto(type, valid) { percent, remainingTime ->
                            if (!emitter.isDisposed)
                                // Progress items carry isSuccess false, with percent and remaining
                                // time taken as the data source reports them.
                                emitter.onNext(UploadInfo.Builder().isSuccess(false).progress(percent).remainingTime(remainingTime).build())
                        }
                    }
                    .subscribeBy(
                            onError = { emitter.tryOnError(it) },
                            onSuccess = {
                                if (!emitter.isDisposed) {
                                    emitter.onNext(UploadInfo.Builder()
                                            .isSuccess(true)
                                            .fileName(it.name)
                                            .mimeType(it.mimeType)
                                            .build())
                                    // Completion reaches the doOnComplete added in getObservable,
                                    // which deletes the file.
                                    emitter.onComplete()
                                }
                            }
                    )

            // Disposing the outer Observable also disposes the inner validation and upload chain.
            emitter.setCancellable { disposable.dispose() }
        }
    }

    override fun getObservable(params: Params): Observable<UploadInfo> {
        // Both handlers read the file field only when the stream ends, so they delete whatever
        // file the latest build stored. A subscription that is disposed before it ends reaches
        // neither handler.
        return super.getObservable(params)
                .doOnComplete { cleanUp(file) }
                .doOnError { cleanUp(file) }
    }

    private fun cleanUp(file: File?) {
        // The deletion Completable is subscribed without handlers, so its outcome is not reported.
        file?.let { fileHelper.deleteFile(it).subscribe() }
    }
}
