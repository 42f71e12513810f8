/*
 * Sends a comment whose parameters arrive as JSON, with the attachments handed in by the base
 * worker. It shows a progress notification, rebuilds the parameters with the attachments converted
 * to MediaModel, runs the tagged use case and turns its result into a success notification and a
 * success Result. An error from the use case is left in the returned Single.
 */
package eu.soldebex.android.app.newsfeed.comments.worker

import android.content.Context

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import com.google.gson.Gson
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.newsfeed.params.AddNewsFeedPostCommentParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.workers.SendAttachmentsBaseWorker

import io.reactivex.Single

import org.kodein.di.generic.instance

/**
 * Posts a news feed comment once its attachments have been uploaded; the use case then tells the
 * feed which placeholder comment the new one replaces.
 */
class AddNewsFeedCommentWorker(appContext: Context, workerParams: WorkerParameters) : SendAttachmentsBaseWorker(appContext, workerParams) {

    /**
     * Resolved lazily from Kodein by the tag "addNewsFeedPostComment", so that binding must exist
     * when doWork first uses it.
     */
    private val addComment: BaseSingleUseCase<NewsFeedCommentActionsModel, AddNewsFeedPostCommentParams> by instance("addNewsFeedPostComment")

    override fun doWork(attachments: List<Attachment>, dataJson: String, notificationId: Int, inputData: Data): Single<ListenableWorker.Result> {
        showProgressNotification(getString(R.string.add_comment), notificationId)
        // When Gson yields null, the work fails at once without calling the use case.
        val params = Gson().fromJson(dataJson, AddNewsFeedPostCommentParams::class.java)
            ?: return Single.just(ListenableWorker.Result.failure())
        // Maps each attachment field by field, keeping its order; its type becomes the media's
        // fileType.
        val media = attachments.map {
            MediaModel.Builder().name(it.name).mimeType(it.mimeType).url(it.url).fileType(it.type)
                .thumbnail(it.thumbnail).uniqueId(it.uniqueId).build()
        }
        // copy replaces any attachments already in the JSON with the mapped ones. On success, the
        // result's message is used as both the title and the text of the notification.
        return addComment.getSingle(params.copy(attachments = media))
            .doOnSuccess { showSuccessNotification(it.message, it.message, notificationId) }
            .map { ListenableWorker.Result.success() }
    }
}
