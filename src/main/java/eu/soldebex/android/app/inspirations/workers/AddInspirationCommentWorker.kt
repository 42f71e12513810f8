/*
 * Background work that posts a comment on an inspiration together with the attachments the base
 * worker passes in. doWork shows a progress notification, then parses the comment request from
 * dataJson. It rebuilds the request with those attachments converted to media models and runs the
 * add-comment use case. A success notification follows, and the worker reports success. If the
 * JSON parses to null, it reports failure without calling the use case.
 */
package eu.soldebex.android.app.inspirations.workers

import android.content.Context
import android.net.Uri

import androidx.work.Data
import androidx.work.WorkerParameters

import com.google.gson.GsonBuilder
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.AddInspirationCommentRequest
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.inspirations.AddInspirationCommentParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.workers.SendAttachmentsBaseWorker
import eu.soldebex.data.utils.UriTypeHierarchyAdapter

import io.reactivex.Single

import org.kodein.di.generic.instance

class AddInspirationCommentWorker(appContext: Context, workerParams: WorkerParameters) :
    SendAttachmentsBaseWorker(appContext, workerParams) {

    /**
     * Resolved from Kodein by the "addInspirationComment" tag.
     */
    private val addInspirationComment by instance<BaseSingleUseCase<NewsFeedCommentActionsModel, AddInspirationCommentParams>>(
        "addInspirationComment"
    )

    override fun doWork(
        attachments: List<Attachment>,
        dataJson: String,
        notificationId: Int,
        inputData: Data
    ): Single<Result> {
        // Shown before parsing, under the same notification id the success notification reuses.
        showProgressNotification(getString(R.string.add_comment), notificationId, -1)

        // The Uri adapter lets Gson read Uri-typed fields in the stored JSON.
        val gson =
            GsonBuilder()
                .registerTypeAdapter(Uri::class.java, UriTypeHierarchyAdapter())
                .create()

        // Gson yields null for empty JSON, and that case falls through to the failure result.
        val addInspirationRequest = gson.fromJson(dataJson, AddInspirationCommentRequest::class.java)

        return addInspirationRequest?.let {
            // Only these fields carry over. The attachments in the JSON are replaced by the list
            // handed to doWork.
            val request = AddInspirationCommentRequest.Builder()
                .contentType(addInspirationRequest.contentType)
                .inspirationID(addInspirationRequest.inspirationID)
                .description(addInspirationRequest.description)
                .attachments(mapAttachments(attachments))
                .isEdit(addInspirationRequest.isEdit)
                .build()

            // The response message fills both text slots of the success notification. A use case
            // error reaches the caller as an error Single, not as a failure Result.
            addInspirationComment.getSingle(AddInspirationCommentParams(request))
                .doOnSuccess { response ->
                    showSuccessNotification(response.message, response.message, notificationId, -1)
                }.flatMap {
                    Single.just(Result.success())
                }
        } ?: Single.just(Result.failure())
    }


    /**
     * Makes one MediaModel per attachment, copying the fields one to one. An empty list gives an
     * empty list.
     */
    private fun mapAttachments(attachments: List<Attachment>): List<MediaModel> =
        attachments.map { MediaModel.Builder().name(it.name)
            .mimeType(it.mimeType)
            .url(it.url)
            .fileType(it.type)
            .thumbnail(it.thumbnail)
            .uniqueId(it.uniqueId).build()
        }
}
