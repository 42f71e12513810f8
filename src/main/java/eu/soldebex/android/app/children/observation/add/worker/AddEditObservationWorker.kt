/*
 * Sends a new or edited child observation as background work. doWork decodes the observation from
 * JSON, adds the attachments it was given, and uses the type code in the input data to pick the
 * pending, published or update use case. Each path shows a progress notification first. When the
 * use case succeeds, it shows a success notification with the returned message and turns the
 * result into a successful work result. Only the update path also passes the returned post to the
 * development status publisher.
 */
package eu.soldebex.android.app.children.observation.add.worker

import android.content.Context
import android.net.Uri
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.gson.GsonBuilder
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.entities.AddHDLHPublishedObservationRequest
import com.soldebex.domain.entities.AddPendingObservationRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.AddPublishedObservationRequest
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.entities.AddObservationRequestModelView
import eu.soldebex.android.app.common.workers.SendAttachmentsBaseWorker
import eu.soldebex.data.utils.UriTypeHierarchyAdapter
import io.reactivex.Single
import org.kodein.di.generic.instance

class AddEditObservationWorker(appContext: Context, workerParams: WorkerParameters) :
    SendAttachmentsBaseWorker(appContext, workerParams) {

    /**
     * Each use case and mapper is looked up by its tag through Kodein's instance delegate, so each
     * tag must match a binding with the same type.
     */
    private val addPendingObservationUseCase: SingleUseCase<BaseResult> by instance(tag = "addPendingObservation")
    private val addPublishedObservationUseCase: SingleUseCase<AddPostResult> by instance(tag = "addPublishedObservation")
    private val updateObservationDetailsUseCase: SingleUseCase<AddPostResult> by instance(tag = "updateObservation")

    private val addPendingObservationMapper: ModelMapper<AddObservationRequestModelView, AddPendingObservationRequest> by instance(
        tag = "pendingObservationMapper"
    )
    private val addPublishedObservationMapper: ModelMapper<AddObservationRequestModelView, AddPublishedObservationRequest> by instance(
        tag = "publishedObservationMapper"
    )
    private val addHDLHPublishedObservationMapper: ModelMapper<AddObservationRequestModelView, AddHDLHPublishedObservationRequest> by instance(
        tag = "publishedHDLHObservationMapper"
    )


    private val observationPublisher: IChildDevelopmentStatusPublisher by instance()

    /**
     * A missing DATA_TYPE key falls back to the pending path. A type code other than the three
     * constants returns failure without calling any use case.
     */
    override fun doWork(
        attachments: List<Attachment>,
        dataJson: String,
        notificationId: Int,
        inputData: Data
    ): Single<ListenableWorker.Result> {
        showProgressNotification(getString(R.string.sending_observation), notificationId)

        val type = inputData.getInt(DATA_TYPE, TYPE_PENDING)

        // The registered adapter lets Gson read Uri-typed values in the observation JSON.
        val jsonParser = GsonBuilder()
            .registerTypeAdapter(Uri::class.java, UriTypeHierarchyAdapter())
            .create()
        val observation = jsonParser.fromJson(dataJson, AddObservationRequestModelView::class.java)
        val observationId = inputData.getString(DATA_OBSERVATION_ID)
        val isHdlh = inputData.getBoolean(IS_HDLH, false)
        // Rebuilds the parsed observation with the given attachments. If parsing or any builder
        // step gives null, the request stays null, and the mapped value under "extra_observation"
        // is then also null.
        val addObservationRequest = observation?.let {
            AddObservationRequestModelView.Builder().copy(it)?.attachments(attachments)?.build()
        }
        return when (type) {
            TYPE_PENDING -> addPendingObservation(addObservationRequest, notificationId)
            TYPE_PUBLISHED -> addPublishedObservation(addObservationRequest, notificationId, isHdlh)
            TYPE_UPDATE -> updateObservation(observationId, addObservationRequest, notificationId, isHdlh)
            else -> Single.just(ListenableWorker.Result.failure())
        }

    }

    /**
     * The success notification runs only when the Single succeeds. On error, no notification is
     * shown and the error is passed on downstream unchanged.
     */
    private fun addPendingObservation(
        requestModelView: AddObservationRequestModelView?,
        notificationId: Int
    ): Single<ListenableWorker.Result> = addPendingObservationUseCase.getSingle(
        Params("extra_observation" to requestModelView?.mapFromWith(addPendingObservationMapper))
    ).doOnSuccess {
        showSuccessNotification(it.message, getString(R.string.tab_to_open_newsfeed), notificationId)
    }.flatMap { Single.just(ListenableWorker.Result.success()) }

    private fun addPublishedObservation(
        requestModelView: AddObservationRequestModelView?,
        notificationId: Int,
        isHdlh: Boolean
    ): Single<ListenableWorker.Result> = addPublishedObservationUseCase.getSingle(
        Params("extra_observation" to requestModelView?.mapFromWith(addPublishedObservationMapper))
    ).doOnSuccess {
        showSuccessNotification(it.message, getString(R.string.tab_to_open_newsfeed), notificationId)
    }.flatMap { Single.just(ListenableWorker.Result.success()) }

    /**
     * Updates reuse the published-observation mapper. They also send the id from the input data
     * and the request's status. Both values are null when their source is missing.
     */
    private fun updateObservation(
        id: String?,
        requestModelView: AddObservationRequestModelView?,
        notificationId: Int,
        isHdlh: Boolean
    ): Single<ListenableWorker.Result> = updateObservationDetailsUseCase.getSingle(
        Params(
            "extra_observation_id" to id,
            "extra_observation" to requestModelView?.mapFromWith(addPublishedObservationMapper),
            "observation_status" to requestModelView?.status
        )
    ).doOnSuccess {
        showSuccessNotification(it.message, getString(R.string.tab_to_open_newsfeed), notificationId)
    }.flatMap {
        // This runs only after the update has succeeded and its notification has been shown.
        // Listeners get the returned isNewPost flag and post.
        observationPublisher.notifyAddEditObservationObservable(it.isNewPost, it.post)
        Single.just(ListenableWorker.Result.success())
    }

    companion object {

        /**
         * Keys the code that enqueues this worker must use in its input Data.
         */
        const val DATA_TYPE = "data_type"
        const val DATA_OBSERVATION_ID = "data_observation_id"
        const val IS_HDLH = "is_hdlh"

        /**
         * Values for DATA_TYPE. For example, 2 routes to updateObservation, while 3 falls to the
         * else branch and yields Result.failure().
         */
        const val TYPE_PENDING = 0
        const val TYPE_PUBLISHED = 1
        const val TYPE_UPDATE = 2
    }
}
