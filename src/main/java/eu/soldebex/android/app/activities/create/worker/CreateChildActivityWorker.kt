/*
 * Runs in the background to create a child activity once its attachments have been handled by the
 * base worker, which passes in the attachment list, the request as JSON, and a notification id.
 * The JSON is parsed into a CreateChildActivityRequest, rebuilt with the attachments converted to
 * MediaModel, and sent through the injected use case. A progress notification is shown first, and
 * a success notification with the server message is shown when the use case succeeds. If the JSON
 * parses to null, the work resolves to a failure result without calling the use case.
 */
package eu.soldebex.android.app.activities.create.worker

import android.content.Context
import android.net.Uri

import androidx.work.Data
import androidx.work.WorkerParameters

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.soldebex.domain.activities.CreateChildActivityParams
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CreateChildActivityRequest
import com.soldebex.domain.entities.MediaModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.workers.SendAttachmentsBaseWorker
import eu.soldebex.data.utils.UriTypeHierarchyAdapter

import io.reactivex.Single

import org.kodein.di.generic.instance

class CreateChildActivityWorker(appContext: Context, workerParams: WorkerParameters) :
    SendAttachmentsBaseWorker(appContext, workerParams) {

    /**
     * Resolved from the Kodein container by the "createChildActivity" tag when first accessed, so
     * that binding must exist in the worker's DI scope.
     */
    private val createChildActivity: BaseSingleUseCase<BaseResult, CreateChildActivityParams> by instance("createChildActivity")

    override fun doWork(
        attachments: List<Attachment>,
        dataJson: String,
        notificationId: Int,
        inputData: Data
    ): Single<Result> {
        showProgressNotification(getString(R.string.create_activity), notificationId, -1)

        val builder = GsonBuilder()
        // Without this adapter Gson cannot build the abstract Uri type, so any Uri fields in the
        // request JSON would fail to parse.
        builder.registerTypeAdapter(Uri::class.java, UriTypeHierarchyAdapter())
        val gson: Gson = builder.create()

        return gson.fromJson(
            dataJson,
            CreateChildActivityRequest::class.java
        )
            .let { model ->
                model?.run {
                    // Keeps title, description, recipients and deadline from the parsed JSON, but
                    // takes the attachments from the list the worker received, not from the JSON.
                    CreateChildActivityRequest(
                        model.title,
                        model.description,
                        model.recipients,
                        mapAttachments(attachments),
                        model.deadLine
                    )
                }
            }
            ?.let { createChildActivity.getSingle(CreateChildActivityParams(it)) }
            ?.doOnSuccess { showSuccessNotification(it.message, it.message, notificationId, -1) }
            ?.flatMap { Single.just(Result.success()) }
            ?: Single.just(Result.failure())
    }

    /**
     * Builds one MediaModel per Attachment in the same order, copying fields one to one; the
     * attachment's type becomes the model's fileType.
     */
    private fun mapAttachments(attachments: List<Attachment>): List<MediaModel> {
        return attachments.map {
            MediaModel.Builder()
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
