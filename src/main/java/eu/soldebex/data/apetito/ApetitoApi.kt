/*
 * Declares the Retrofit endpoint that loads the meals of one food plan of an institution.
 */
package eu.soldebex.data.apetito

import eu.soldebex.data.entities.BaseResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface ApetitoApi {

    /**
     * Both ids go in the path, and the meals arrive wrapped in BaseResponse.
     */
    @GET("v1/institutions/{institution_id}/apetito/food-plans/{food_plan_id}")
    fun getApetitoMealDetails(
        @Path("institution_id") institutionId: String,
        @Path("food_plan_id") foodPlanId: String
    ): Single<BaseResponse<ApetitoMealsRemote>>
}
