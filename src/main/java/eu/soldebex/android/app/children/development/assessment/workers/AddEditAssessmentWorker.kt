/*
 * Sends one assessment request as background work. The JSON request is rebuilt with Gson, and its
 * attachments are replaced by media models built from the attachments passed to doWork. Then the
 * DATA_TYPE value chooses one of three injected use cases, keyed by tag. A progress notification
 * is shown first. On success the use case's returned message becomes the success notification, and
 * the work completes as success.
 */
package eu.soldebex.android.app.children.development.assessment.workers

import android.content.Context
import android.net.Uri
import androidx.work.Data
import androidx.work.WorkerParameters
import com.google.gson.GsonBuilder
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.AddChildAssessmentRequest
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.MediaModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.workers.SendAttachmentsBaseWorker
import eu.soldebex.data.utils.UriTypeHierarchyAdapter
import io.reactivex.Single
import org.kodein.di.generic.instance

class AddEditAssessmentWorker(appContext: Context, workerParams: WorkerParameters) :
    SendAttachmentsBaseWorker(appContext, workerParams) {

    /**
     * Keys for reading inputData, plus the accepted DATA_TYPE values; any other type value makes
     * the work fail.
     */
    companion object {
        const val DATA_INSTITUTE_ID = "data_institute_id"
        const val DATA_ASSESSMENT_ID = "data_assessment_id"
        const val DATA_TYPE = "data_type"

        const val TYPE_PUBLISH = 0
        const val TYPE_SEND_FOR_REVIEW = 1
        const val TYPE_UPDATE = 2
    }

    /**
     * Resolved through Kodein by tag; each use case emits a String message that is shown to the
     * user on success.
     */
    private val postPendingAssessment: SingleUseCase<String> by instance(tag = "pendingAssessment")
    private val postPublishedAssessment: SingleUseCase<String> by instance(tag = "publishAssessment")
    private val updateAssessment: SingleUseCase<String> by instance(tag = "updateAssessment")

    override fun doWork(
        attachments: List<Attachment>,
        dataJson: String,
        notificationId: Int,
        inputData: Data
    ): Single<Result> {
        showProgressNotification(getString(R.string.sending_assessment), notificationId)

        val gsonBuilder = GsonBuilder()
        // Uri is abstract, so Gson needs this adapter to build any Uri fields in the request JSON.
        gsonBuilder.registerTypeAdapter(Uri::class.java, UriTypeHierarchyAdapter())
        // Gson returns null for empty JSON, so the request stays nullable and is passed on as
        // null.
        val addEditAssessmentRequest =
            gsonBuilder.create().fromJson(dataJson, AddChildAssessmentRequest::class.java)

        val instituteId = inputData.getString(DATA_INSTITUTE_ID)
        val assessmentId = inputData.getString(DATA_ASSESSMENT_ID)
        // A missing DATA_TYPE defaults to TYPE_PUBLISH.
        val type = inputData.getInt(DATA_TYPE, TYPE_PUBLISH)

        addEditAssessmentRequest?.also {
            // Replaces, not appends: the request's attachments become one MediaModel per given
            // attachment, in the same order.
            it.attachments =
                attachments.map { attachment ->
                    MediaModel.Builder().name(attachment.name).mimeType(attachment.mimeType)
                        .url(
                            attachment.url
                        )
                        .fileType(attachment.type).thumbnail(attachment.thumbnail).build()
                }
        }

        // For example, type 1 goes to sendAssessmentForReview, while type 5 returns failure
        // without calling any use case.
        return when (type) {
            TYPE_PUBLISH -> {
                publishAssessment(addEditAssessmentRequest, instituteId, notificationId)
            }

            TYPE_SEND_FOR_REVIEW -> {
                sendAssessmentForReview(addEditAssessmentRequest, instituteId, notificationId)
            }

            TYPE_UPDATE -> {
                updateAssessment(addEditAssessmentRequest, instituteId, assessmentId, notificationId)
            }

            else -> Single.just(Result.failure())
        }
    }

    private fun publishAssessment(
        addEditAssessmentRequest: AddChildAssessmentRequest?,
        instituteId: String?,
        notificationId: Int
    ): Single<Result> {
        // The institute id may be null; it is passed through without a check.
        val params = Params("institute_id" to instituteId, "request" to addEditAssessmentRequest)
        // doOnSuccess runs only on success, so a failing use case emits its error with no success
        // notification; flatMap then maps the message to Result.success().
        return postPublishedAssessment.getSingle(params).doOnSuccess { message ->
            showSuccessNotification(message, getString(R.string.tab_to_open_newsfeed), notificationId)
        }.flatMap {
            Single.just(Result.success())
        }
    }

    private fun sendAssessmentForReview(
        addEditAssessmentRequest: AddChildAssessmentRequest?,
        instituteId: String?,
        notificationId: Int
    ): Single<Result> {
        val params = Params("institute_id" to instituteId, "request" to addEditAssessmentRequest)
        // Same flow as publishing, but through the pending-assessment use case.
        return postPendingAssessment.getSingle(params).doOnSuccess { message ->
            showSuccessNotification(message, getString(R.string.tab_to_open_newsfeed), notificationId)
        }.flatMap {
            Single.just(Result.success())
        }
    }

    private fun updateAssessment(
        addEditAssessmentRequest: AddChildAssessmentRequest?,
        instituteId: String?,
        assessment: String?,
        notificationId: Int
    ): Single<Result> {
        // Update also needs the assessment id, and the request status sent separately as
        // observation_status, which is null when the request is null.
        val params = Params(
            "institute_id" to instituteId,
            "assessment_id" to assessment,
            "request" to addEditAssessmentRequest,
            "observation_status" to addEditAssessmentRequest?.status
        )
        return updateAssessment.getSingle(params).doOnSuccess {
            showSuccessNotification(
                it, getString(R.string.tab_to_open_newsfeed), notificationId
            )
        }.flatMap {
            Single.just(Result.success())
        }
    }

}
