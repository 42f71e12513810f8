/*
 * Retrofit declarations for an institution's meal endpoints: reporting meal info, setting an
 * advanced meal status, and searching, creating and deleting sub meals. Each call returns an
 * RxJava Single, which sends its request only when subscribed and emits the BaseResponse once.
 */
package eu.soldebex.data.status.meal

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.CreateInstitutionSubMealRequestRemote
import eu.soldebex.data.entities.RegisterAdvancedMealRemoteStatus
import eu.soldebex.data.entities.ReportMealInfoRemoteRequest
import eu.soldebex.data.entities.SubMealModelRemote

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MealsApi {

    @POST("v1/institutions/{institution_id}/meals/report")
    fun registeralMealReportInfo(
        @Path("institution_id") institutionId: String,
        @Body request: ReportMealInfoRemoteRequest
    ): Single<BaseResponse<Any>>

    @POST("v1/institutions/{institution_id}/meals/advanced-status")
    fun registerAdvancedMealStatus(
        @Path("institution_id") institutionId: String,
        @Body request: RegisterAdvancedMealRemoteStatus
    ): Single<BaseResponse<Any>>

    /**
     * Keyword is not nullable, so an empty search still sends the keyword key with an empty value.
     */
    @GET("v1/institutions/{institution_id}/sub-meals")
    fun searchSubMeals(
        @Path("institution_id") institutionId: String,
        @Query("keyword") keyword: String
    ): Single<BaseResponse<List<SubMealModelRemote>>>

    /**
     * Replies with the created sub meal wrapped in BaseResponse.
     */
    @POST("v1/institutions/{institution_id}/sub-meals")
    fun createSubMeal(
        @Path("institution_id") institutionId: String,
        @Body request: CreateInstitutionSubMealRequestRemote
    ): Single<BaseResponse<SubMealModelRemote>>

    /**
     * Targets the sub-meals path, so mealId must be a sub meal's id.
     */
    @DELETE("v1/institutions/{institution_id}/sub-meals/{meal_id}")
    fun deleteMeal(
        @Path("institution_id") institutionId: String,
        @Path("meal_id") mealId: String
    ): Single<BaseResponse<Any>>
}
