/*
 * Fetches an institute's closing days between two timestamps and turns the reply into domain
 * ClosingDay objects. Dates are converted to the server format before the request, the body is
 * mapped inside flatMap, and callSingle from BaseRemoteDataSource then wraps the whole chain.
 */
package eu.soldebex.data.holiday

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ClosingDay
import com.soldebex.domain.holiday.ClosingDaysDataSource
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.ClosingDayRemote
import io.reactivex.Single

class ClosingDaysRemoteDataSource constructor(
    private val api: ClosingDaysApi,
    private val closingDayModelMapper: ModelMapper<ClosingDayRemote, ClosingDay>,
    private val dateTimeParser: DateTimeParser
) : ClosingDaysDataSource, BaseRemoteDataSource() {

    /**
     * startDate and endDate arrive as Long timestamps, and withWeekEnds is sent as the
     * withWeekends flag.
     */
    override fun loadClosingDaysBetween(
        instituteId: String,
        startDate: Long,
        endDate: Long,
        withWeekEnds: Boolean
    ): Single<List<ClosingDay>> {
        // A date the parser cannot convert is sent as an empty string rather than failing here. A
        // reply with no data or no days yields an empty list instead of an error.
        return api.getClosingDaysBetween(
            instituteId = instituteId,
            startDate = dateTimeParser.convertToServerDate(startDate).orEmpty(),
            endDate = dateTimeParser.convertToServerDate(endDate).orEmpty(),
            withWeekends = withWeekEnds
        ).flatMap { response ->
            Single.just(
                response.data?.days?.mapFromWith(closingDayModelMapper).orEmpty()
            )
        }
            .callSingle()
    }

}
