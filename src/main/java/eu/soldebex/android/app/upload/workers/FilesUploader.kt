package eu.soldebex.android.app.upload.workers

import android.content.Context

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkContinuation
import androidx.work.WorkManager

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.UploadJob
import com.soldebex.domain.jobs.CreateUploadJobParams

import eu.soldebex.core.domain.log.logError

import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

/**
 * Uploads attachments in the background: the attachments and the request that needs them
 * (paramsJson, the JSON body the server gets once the files are up) are stored as an upload job,
 * then a worker uploads the files of that job. Work the caller chains onto the upload runs after
 * it and reads the job id from the upload's result.
 */
class FilesUploader(private val context: Context) {

    private val createUploadJob: SingleUseCase<UploadJob, CreateUploadJobParams>
            by (context.applicationContext as KodeinAware).kodein.instance(tag = "createUploadJobUseCase")

    fun uploadFiles(
        attachments: List<Attachment>,
        serviceRoute: String,
        paramsJson: String,
        success: (WorkContinuation) -> Any?,
        error: () -> Unit
    ) = uploadFiles(attachments, serviceRoute, paramsJson, false, success, error)

    /**
     * The upload keeps its job for the work chained on it, whatever includeChildUniqueIds says (the
     * news feed's own upload worker posts a news item and drops the job, so it serves none of these
     * callers). success gets the upload's continuation and may return it with follow-up work chained
     * on; what it returns (or the upload alone) is enqueued. error runs when the job can't be stored or started.
     */
    fun uploadFiles(
        attachments: List<Attachment>,
        serviceRoute: String,
        paramsJson: String,
        includeChildUniqueIds: Boolean,
        success: (WorkContinuation) -> Any?,
        error: () -> Unit
    ) {
        createUploadJob.getSingle(CreateUploadJobParams(null, attachments, paramsJson)).subscribe({ job ->
            val request = OneTimeWorkRequest.Builder(UploadFilesWorker::class.java).setInputData(
                Data.Builder()
                    .putString(UploadFilesWorker.DATA_JOB_ID, job.id.toString())
                    .putString(UploadFilesWorker.DATA_TYPE, serviceRoute)
                    .build()
            ).build()
            val continuation = WorkManager.getInstance(context)
                .beginUniqueWork(job.id.toString(), ExistingWorkPolicy.KEEP, request)
            (success(continuation) as? WorkContinuation ?: continuation).enqueue()
        }, {
            logError(this, "Error starting the upload", it)
            error()
        })
    }

    /**
     * Uploads the files of an observation (operationType 3), an assessment (4) or a two years
     * assessment (5), then updates it with them; postId is the observation's or the assessment's
     * id and mediaType its status (pending, published, updated).
     */
    fun uploadChildDevelopmentFiles(
        files: List<Attachment>,
        serviceId: String,
        data: String,
        isHdlh: Boolean? = null,
        observationId: String? = null,
        postId: String?,
        instituteId: String? = null,
        operationType: Int,
        mediaType: Int,
        success: () -> Unit = {}
    ) {
        createUploadJob.getSingle(CreateUploadJobParams(null, files, data)).subscribe({ job ->
            val isObservation = operationType == ChildDevelopmentUploadWorker.TYPE_OBSERVATION
            val input = Data.Builder()
                .putString(ChildDevelopmentUploadWorker.DATA_JOB_ID, job.id.toString())
                .putString(ChildDevelopmentUploadWorker.DATA_TYPE, serviceId)
                .putInt(ChildDevelopmentUploadWorker.DATA_OBSERVATION_TYPE, operationType)
                .putInt(ChildDevelopmentUploadWorker.DATA_OBSERVATION_STATUS, mediaType)
                .putBoolean(ChildDevelopmentUploadWorker.IS_HDLH, isHdlh ?: false)
                .putString(ChildDevelopmentUploadWorker.DATA_INSTITUTE_ID, instituteId)
                .putString(ChildDevelopmentUploadWorker.DATA_OBSERVATION_ID, if (isObservation) postId else observationId)
                .putString(ChildDevelopmentUploadWorker.DATA_ASSESSMENT_ID, if (isObservation) null else postId)
                .build()
            val request = OneTimeWorkRequest.Builder(ChildDevelopmentUploadWorker::class.java).setInputData(input).build()
            WorkManager.getInstance(context).enqueueUniqueWork(job.id.toString(), ExistingWorkPolicy.KEEP, request)
            success()
        }, {
            logError(this, "Error starting the upload", it)
        })
    }

    fun uploadChildDevelopmentFiles(
        files: List<Attachment>,
        uploadTo: String,
        body: String,
        entityPk: String,
        isHdlh: Boolean,
        journeyStatus: Int,
        observationStatus: Int,
        success: () -> Unit
    ) = uploadChildDevelopmentFiles(
        files, uploadTo, body, isHdlh, null, entityPk,
        operationType = journeyStatus, mediaType = observationStatus, success = success
    )
}
