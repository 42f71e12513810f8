package eu.soldebex.android.app.common.workers

import android.content.Context
import androidx.work.WorkerParameters
import com.google.gson.GsonBuilder
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ReportBusRequest
import com.soldebex.domain.entities.UserListItem
import com.soldebex.domain.status.IStatusUpdatedPublisher
import eu.soldebex.android.app.common.utils.InterfaceAdapter
import io.reactivex.Single
import org.kodein.di.generic.instance

/**
 * Sends the bus reports saved in "paramsObj" (ReportBusRequest as JSON) through the use case tagged
 * "reportBusUseCase", under the "request" key, then tells the status listeners whether the server took it.
 */
class StatusBusWorker(appContext: Context, workerParams: WorkerParameters) :
    KodeinRxWorker(appContext, workerParams) {

    private val reportBus: SingleUseCase<BaseResult> by instance("reportBusUseCase")
    private val statusUpdatedPublisher: IStatusUpdatedPublisher by instance()

    override fun createWork(): Single<Result> {
        val request = GsonBuilder().registerTypeAdapter(UserListItem::class.java, InterfaceAdapter<UserListItem>()).create().fromJson(inputData.getString("paramsObj"), ReportBusRequest::class.java)
        return reportBus.getSingle(Params("request" to request)).reportedTo(statusUpdatedPublisher)
    }
}
