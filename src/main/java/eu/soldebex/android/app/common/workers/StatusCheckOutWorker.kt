package eu.soldebex.android.app.common.workers

import android.content.Context
import androidx.work.WorkerParameters
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.status.CheckInOutParams
import com.soldebex.domain.status.IStatusUpdatedPublisher
import io.ably.lib.util.Serialisation
import io.reactivex.Single
import org.kodein.di.generic.instance

/**
 * Sends the check-out saved in "paramsObj" (CheckInOutParams as JSON) through the check-out use
 * case, then tells the status listeners whether the server took it.
 */
class StatusCheckOutWorker(appContext: Context, workerParams: WorkerParameters) :
    KodeinRxWorker(appContext, workerParams) {

    private val childCheckOut: SingleUseCase<String> by instance("childCheckOutUseCase")
    private val statusUpdatedPublisher: IStatusUpdatedPublisher by instance()

    override fun createWork(): Single<Result> {
        val params = Serialisation.gson.fromJson(inputData.getString("paramsObj"), CheckInOutParams::class.java)
        return childCheckOut.getSingle(
            CheckInOutParams.buildParams(params.childrenIds, params.staffIds, params.latitude, params.longitude)
        ).reportedTo(statusUpdatedPublisher)
    }
}
