package eu.soldebex.android.app.common.workers

import android.content.Context
import androidx.work.WorkerParameters
import com.google.gson.GsonBuilder
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ReportTripRequest
import com.soldebex.domain.entities.UserListItem
import com.soldebex.domain.status.IStatusUpdatedPublisher
import eu.soldebex.android.app.common.utils.InterfaceAdapter
import io.reactivex.Single
import org.kodein.di.generic.instance

/**
 * Sends the trip reports saved in "paramsObj" (ReportTripRequest as JSON) through the use case tagged
 * "reportTripUseCase", under the "request" key, then tells the status listeners whether the server took it.
 */
class StatusTripWorker(appContext: Context, workerParams: WorkerParameters) :
    KodeinRxWorker(appContext, workerParams) {

    private val reportTrip: SingleUseCase<BaseResult> by instance("reportTripUseCase")
    private val statusUpdatedPublisher: IStatusUpdatedPublisher by instance()

    override fun createWork(): Single<Result> {
        val request = GsonBuilder().registerTypeAdapter(UserListItem::class.java, InterfaceAdapter<UserListItem>()).create().fromJson(inputData.getString("paramsObj"), ReportTripRequest::class.java)
        return reportTrip.getSingle(Params("request" to request)).reportedTo(statusUpdatedPublisher)
    }
}
