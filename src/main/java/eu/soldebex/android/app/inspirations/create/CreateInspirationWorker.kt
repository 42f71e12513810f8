/*
 * Runs as a background worker that creates an inspiration from JSON request data and a list of
 * attachments supplied by the base worker. doWork shows a progress notification and then parses
 * the JSON with Gson. It rebuilds the request so that its media list comes from the mapped
 * attachments, then runs the createInspiration use case. On success it shows a notification with
 * the result message and returns a success Result. If parsing yields no request, it returns a
 * failure Result.
 */
package eu.soldebex.android.app.inspirations.create

import android.content.Context
import android.net.Uri

import androidx.work.Data
import androidx.work.WorkerParameters

import com.google.gson.GsonBuilder
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CreateInspirationsRequest
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.inspirations.CreateInspirationParams

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.workers.SendAttachmentsBaseWorker
import eu.soldebex.data.utils.UriTypeHierarchyAdapter

import io.reactivex.Single

import org.kodein.di.generic.instance

class CreateInspirationWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : SendAttachmentsBaseWorker(appContext, workerParams) {

    /**
     * The use case is looked up lazily from Kodein by the "createInspiration" tag.
     */
    private val createInspiration: BaseSingleUseCase<BaseResult, CreateInspirationParams> by instance(
        "createInspiration"
    )

    override fun doWork(
        attachments: List<Attachment>,
        dataJson: String,
        notificationId: Int,
        inputData: Data
    ): Single<Result> {
        showProgressNotification(
            getString(R.string.create),
            notificationId, -1
        )
        val gson = GsonBuilder().apply {
            // Registering this adapter makes Gson read and write Uri values through
            // UriTypeHierarchyAdapter.
            registerTypeAdapter(Uri::class.java, UriTypeHierarchyAdapter())
        }.create()
        val request = gson.fromJson(dataJson, CreateInspirationsRequest::class.java)
        // Gson returns null for empty JSON, and in that case the worker ends in failure.
        val finalRequest = request?.let {
            // Every field is copied from the parsed request except the media list, which is built
            // from the attachments.
            CreateInspirationsRequest(
                it.areasList,
                it.description,
                it.imageID,
                it.status,
                it.title,
                it.toolsList,
                it.ageFrom,
                it.ageTo,
                mapAttachments(attachments)
            )
        }
        return finalRequest?.let {
            // An error from the use case propagates as a failed Single and is not turned into a
            // failure Result here.
            createInspiration.getSingle(CreateInspirationParams(finalRequest)).doOnSuccess {
                showSuccessNotification(it.message, it.message, notificationId, -1)
            }.flatMap {
                Single.just(Result.success())
            }
        } ?: Single.just(Result.failure())
    }

    private fun mapAttachments(attachments: List<Attachment>): List<MediaModel> {
        // Each attachment becomes one MediaModel, and the input order is kept.
        return attachments.map {
            MediaModel
                .Builder()
                .name(it.name)
                .mimeType(it.mimeType)
                .url(it.url)
                .fileType(it.type)
                .thumbnail(it.thumbnail)
                .uniqueId(it.uniqueId)
                .build()
        }
    }

}
