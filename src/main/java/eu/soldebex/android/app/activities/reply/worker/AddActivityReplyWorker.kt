/*
 * Runs as background work that posts a reply to an activity, using a list of attachments it is
 * handed together with the serialized reply request. The JSON in dataJson is parsed into a
 * request. Its fields are then copied into a new request whose attachments come from that list,
 * and the new request is sent through the injected use case. The progress and success
 * notifications share one notificationId.
 */
package eu.soldebex.android.app.activities.reply.worker

import android.content.Context
import android.net.Uri

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.google.gson.GsonBuilder
import com.soldebex.domain.activities.AddChildActivityReplyParams
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.AddActivityReplyRequest
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.MediaModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.workers.SendAttachmentsBaseWorker
import eu.soldebex.data.utils.UriTypeHierarchyAdapter

import io.reactivex.Single

import org.kodein.di.generic.instance

class AddActivityReplyWorker(appContext: Context, workerParams: WorkerParameters) : SendAttachmentsBaseWorker(appContext, workerParams) {

    /**
     * Resolved from the Kodein container by the tag addChildActivityReply. The delegate looks the
     * binding up on first access, so a missing binding fails when doWork first reads this
     * property, not when the worker is constructed.
     */
    private val addActivityReply: BaseSingleUseCase<BaseResult, AddChildActivityReplyParams> by instance("addChildActivityReply")

    /**
     * The returned Single succeeds only when the request parses and the use case succeeds. A null
     * parse result gives failure, and an error emitted by the use case is not caught here, so it
     * reaches the caller as the Single's error.
     */
    override fun doWork(attachments: List<Attachment>, dataJson: String, notificationId: Int, inputData: Data): Single<ListenableWorker.Result> {
        // This runs before parsing, so the progress notification is shown even when the request
        // turns out null and failure is returned.
        showProgressNotification(getString(R.string.add_reply), notificationId, -1)
        val addActivityReplyRequest = GsonBuilder()
                .also { builder ->
                    run {
                        // Registering the adapter lets Gson read any Uri-typed field of the
                        // request through UriTypeHierarchyAdapter. The surrounding run block only
                        // wraps this call.
                        builder.registerTypeAdapter(Uri::class.java, UriTypeHierarchyAdapter())
                    }
                }
                .create()
                .fromJson(dataJson, AddActivityReplyRequest::class.java)
                ?.let { request ->
                    AddActivityReplyRequest.Builder()
                            .childID(request.childID)
                            .activityID(request.activityID)
                            .description(request.description)
                            .attachments(attachments.map { attachment ->
                                MediaModel.Builder()
                                        .name(attachment.name)
                                        .mimeType(attachment.mimeType)
                                        .url(attachment.url)
                                        .fileType(attachment.type)
                                        .thumbnail(attachment.thumbnail)
                                        .uniqueId(attachment.uniqueId)
                                        .build()
                            })
                            .replyId(request.replyId)
                            .isEdit(request.isEdit)
                            .build()
                }
        // If fromJson returned null, for example for an empty dataJson, the use case is skipped
        // and the result is failure. On success, the result's message fills both arguments of the
        // success notification, and the BaseResult is then replaced by Result.success().
        return addActivityReplyRequest
                ?.let { addActivityReply.getSingle(AddChildActivityReplyParams(it)) }
                ?.doOnSuccess { baseResult -> showSuccessNotification(baseResult.message, baseResult.message, notificationId, -1) }
                ?.flatMap { Single.just(ListenableWorker.Result.success()) }
                ?: Single.just(ListenableWorker.Result.failure())

    }
}
