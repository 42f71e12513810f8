/*
 * Uploads one document attachment as an Observable of UploadInfo. It resolves the attachment's uri
 * to a File, validates it with FileValidator using the attachment's maxFileSize, and then uploads
 * it through UploadDataSource. Progress items carry isSuccess false, and a final item with
 * isSuccess true carries the uploaded file's details before completion. The resolved file is kept
 * in a field so that getObservable can delete it once the stream completes or fails. The field
 * holds the file from the latest build.
 */
package com.soldebex.domain.upload

import com.soldebex.domain.base.BaseObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.core.domain.io.IFileHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.io.File
import java.io.FileNotFoundException
import com.soldebex.domain.entities.MediaModel

class UploadDocument(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val uploadDataSource: UploadDataSource,
        private val documentValidator: FileValidator,
        private val fileHelper: IFileHelper
) : BaseObservableUseCase<UploadInfo>(threadExecutor, postThreadExecutor) {

    private var file: File? = null

    override fun buildUseCaseObservable(params: Params): Observable<UploadInfo> {

        return Observable.create { emitter ->

            val type = params.getValue<String>(UploadConstants.PARAM_TYPE)
            val attachment = params.getValue<Attachment>(UploadConstants.PARAM_FILE)
            val uri = attachment.uri
            // A null uri yields a File object rather than null, so the file!! calls below rely on
            // this assignment.
            file = uri?.let {
                fileHelper.getFile(it, false)
            } ?: File("")


            if (file?.exists() == false) {
                if (!emitter.isDisposed)
                    emitter.onError(FileNotFoundException("Document file not found $file from $uri with path: ${uri?.path}, authority: ${uri?.authority}"))
            }

            // uploadDocument is called here to build the upload Single before validation runs, but
            // andThen subscribes to it only after validate completes. A rejected file therefore
            // never starts the upload subscription.
            val disposable = documentValidator
                    .validate(file!!, (attachment.maxFileSize))
                    .andThen<MediaModel>(
                            uploadDataSource.uploadDocument(type, file!!) { percent, remainingTime ->
                                if (!emitter.isDisposed)
                                    // Each progress callback becomes an intermediate item with the
                                    // percent and the remaining time.
                                    emitter.onNext(UploadInfo.Builder().isSuccess(false).progress(percent).remainingTime(remainingTime).build())
                            }
                    )
                    .subscribeBy(
                            onError = {
                                if (!emitter.isDisposed)
                                    emitter.onError(it)
                            },
                            onSuccess = {
                                if (!emitter.isDisposed) {
                                    // The final item takes name, mimeType, fileSize and pagesCount
                                    // from the MediaModel that the upload returns.
                                    emitter.onNext(UploadInfo.Builder()
                                            .isSuccess(true)
                                            .fileName(it.name)
                                            .mimeType(it.mimeType)
                                            .fileSize(it.fileSize)
                                            .pagesCount(it.pagesCount)
                                            .build())
                                    emitter.onComplete()
                                }
                            }
                    )

            // Disposing the outer Observable disposes the inner validate-then-upload subscription.
            emitter.setDisposable(object : Disposable {
                override fun isDisposed() = emitter.isDisposed

                override fun dispose() {
                    disposable.dispose()
                }

            })
        }

    }


    /**
     * Cleanup runs only on complete or error, not on dispose, and reads the file field at that
     * moment.
     */
    override fun getObservable(params: Params): Observable<UploadInfo> {
        return super.getObservable(params)
                .doOnComplete { cleanUp(file) }
                .doOnError { cleanUp(file) }
    }

    private fun cleanUp(file: File?) {
        // The delete Completable is subscribed with no handlers, and nothing waits for its result.
        file?.let { fileHelper.deleteFile(it).subscribe() }
    }
}
