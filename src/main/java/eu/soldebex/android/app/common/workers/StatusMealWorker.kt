/*
 * Decodes the meal list from input data, fetches the current institute and sends its id with the
 * list to MealsDataSource. reportedTo maps the outcome to a worker success or failure and informs
 * the status publisher either way.
 */
package eu.soldebex.android.app.common.workers

import android.content.Context
import androidx.work.WorkerParameters
import com.google.gson.reflect.TypeToken
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.status.IStatusUpdatedPublisher
import com.soldebex.domain.status.meal.MealsDataSource
import com.soldebex.domain.status.meal.ReportMealInfoItem
import io.ably.lib.util.Serialisation
import io.reactivex.Single
import org.kodein.di.generic.instance

/**
 * Sends the meal reports saved in "paramsObj" for the current institute.
 */
class StatusMealWorker(appContext: Context, workerParams: WorkerParameters) :
    KodeinRxWorker(appContext, workerParams) {

    private val sessionManager: ISessionManager by instance()
    private val mealsDataSource: MealsDataSource by instance()
    private val statusUpdatedPublisher: IStatusUpdatedPublisher by instance()

    override fun createWork(): Single<Result> {
        // The TypeToken keeps the element type; with a plain List class, Gson would fill the list
        // with maps instead of ReportMealInfoItem objects.
        val meals: List<ReportMealInfoItem> = Serialisation.gson.fromJson(
            inputData.getString("paramsObj"),
            object : TypeToken<List<ReportMealInfoItem>>() {}.type
        )
        return sessionManager.getCurrentInstitute()
            .flatMap { mealsDataSource.reportMealsConsumption(it.id, meals) }
            .reportedTo(statusUpdatedPublisher)
    }
}
