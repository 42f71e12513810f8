/*
 * Decodes ReportToiletDiaperStatus entries from input data and converts each one into a
 * ReportToiletDiaperItem. It then sends the list with the current institute's id through
 * StatusesDataSource. reportedTo turns success or error into the worker result and notifies the
 * status publisher.
 */
package eu.soldebex.android.app.common.workers

import android.content.Context
import androidx.work.WorkerParameters
import com.google.gson.reflect.TypeToken
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.entities.ReportToiletDiaperItem
import com.soldebex.domain.status.IStatusUpdatedPublisher
import com.soldebex.domain.status.ReportToiletDiaperStatus
import com.soldebex.domain.status.StatusesDataSource
import io.ably.lib.util.Serialisation
import io.reactivex.Single
import org.kodein.di.generic.instance

/**
 * Sends the toilet and diaper reports saved in "paramsObj" for the current institute.
 */
class StatusToiletDiaperWorker(appContext: Context, workerParams: WorkerParameters) :
    KodeinRxWorker(appContext, workerParams) {

    private val sessionManager: ISessionManager by instance()
    private val statusesDataSource: StatusesDataSource by instance()
    private val statusUpdatedPublisher: IStatusUpdatedPublisher by instance()

    override fun createWork(): Single<Result> {
        val reports: List<ReportToiletDiaperStatus> = Serialisation.gson.fromJson(
            inputData.getString("paramsObj"),
            object : TypeToken<List<ReportToiletDiaperStatus>>() {}.type
        )
        // Produces one item per report, with status and type sent as their toString text. An empty
        // input list gives an empty items list, and that list is still sent.
        val items = reports.map { ReportToiletDiaperItem(it.childId, it.status.toString(), it.type.toString()) }
        return sessionManager.getCurrentInstitute()
            .flatMap { statusesDataSource.reportToiletDiapterStatus(it.id, items) }
            .reportedTo(statusUpdatedPublisher)
    }
}
