/*
 * Declares the Retrofit call for an institution's closing days between two dates. The answer is a
 * BaseResponse holding ClosingDaysRemote.
 */
package eu.soldebex.data.holiday

import eu.soldebex.data.entities.BaseResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ClosingDaysApi {

    /**
     * The dates go out as the strings given; nothing here formats them.
     */
    @GET("v1/institutions/{institution_id}/closing-days")
    fun getClosingDaysBetween(
        @Path("institution_id") instituteId: String,
        @Query("start_date") startDate: String,
        @Query("end_date") endDate: String,
        @Query("with_weekends") withWeekends: Boolean
    ): Single<BaseResponse<ClosingDaysRemote>>
}
