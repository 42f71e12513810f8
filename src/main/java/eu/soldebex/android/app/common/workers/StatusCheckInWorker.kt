package eu.soldebex.android.app.common.workers

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.status.CheckInOutParams
import com.soldebex.domain.status.IStatusUpdatedPublisher
import com.soldebex.domain.status.StatusesDataSource
import io.ably.lib.util.Serialisation
import io.reactivex.Single
import org.kodein.di.generic.instance

/**
 * Sends the check-in saved in "paramsObj" (CheckInOutParams as JSON) for the current institute,
 * then tells the status listeners whether the server took it.
 */
class StatusCheckInWorker(appContext: Context, workerParams: WorkerParameters) :
    KodeinRxWorker(appContext, workerParams) {

    private val sessionManager: ISessionManager by instance()
    private val statusesDataSource: StatusesDataSource by instance()
    private val statusUpdatedPublisher: IStatusUpdatedPublisher by instance()

    override fun createWork(): Single<Result> {
        val params = Serialisation.gson.fromJson(inputData.getString("paramsObj"), CheckInOutParams::class.java)
        return sessionManager.getCurrentInstitute()
            .flatMap { statusesDataSource.checkIn(params.childrenIds, params.staffIds, it.id) }
            .reportedTo(statusUpdatedPublisher)
    }
}

/**
 * Success or failure of a status report, passed on to the status listeners.
 */
internal fun <T> Single<T>.reportedTo(publisher: IStatusUpdatedPublisher): Single<ListenableWorker.Result> =
    map {
        publisher.notifyStatusUpdatedRemotely(true)
        ListenableWorker.Result.success()
    }.onErrorReturn {
        publisher.notifyStatusUpdatedRemotely(false)
        ListenableWorker.Result.failure()
    }
