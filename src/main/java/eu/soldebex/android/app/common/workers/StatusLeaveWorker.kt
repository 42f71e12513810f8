package eu.soldebex.android.app.common.workers

import android.content.Context
import androidx.work.WorkerParameters
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ReportLeaveRequest
import com.soldebex.domain.status.IStatusUpdatedPublisher
import io.ably.lib.util.Serialisation
import io.reactivex.Single
import org.kodein.di.generic.instance

/**
 * Sends the leave report saved in "paramsObj" (ReportLeaveRequest as JSON) through the use case tagged
 * "reportLeaveUseCase", under the "request" key, then tells the status listeners whether the server took it.
 */
class StatusLeaveWorker(appContext: Context, workerParams: WorkerParameters) :
    KodeinRxWorker(appContext, workerParams) {

    private val reportLeave: SingleUseCase<BaseResult> by instance("reportLeaveUseCase")
    private val statusUpdatedPublisher: IStatusUpdatedPublisher by instance()

    override fun createWork(): Single<Result> {
        val request = Serialisation.gson.fromJson(inputData.getString("paramsObj"), ReportLeaveRequest::class.java)
        return reportLeave.getSingle(Params("request" to request)).reportedTo(statusUpdatedPublisher)
    }
}
