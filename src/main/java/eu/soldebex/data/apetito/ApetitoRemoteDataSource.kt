/*
 * Fetches meal details for one institution and food plan through the remote API and turns the
 * response's meal entries into domain models, emitted as one list.
 */
package eu.soldebex.data.apetito

import com.soldebex.domain.apetito.ApetitoDataSource
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ApetitoMealDetailsModel

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.ApetitoMealDetailsRemoteModel

import io.reactivex.Single

class ApetitoRemoteDataSource(private val apetitoApi: ApetitoApi,
                              private val apetitoMealDetailsAmpper: UniModelMapper<ApetitoMealDetailsRemoteModel, ApetitoMealDetailsModel>) : BaseRemoteDataSource(), ApetitoDataSource {

    override fun loadApetitoMealDetails(foodPlanID: String, institutionID: String): Single<List<ApetitoMealDetailsModel>> {
        // The API takes institutionID first, the reverse of this method's parameter order.
        val apetitoMealDetails = apetitoApi.getApetitoMealDetails(institutionID, foodPlanID)
        // A missing data or meal section gives an empty list, not an error.
        return callSingle(apetitoMealDetails.flatMap { response ->
            Single.just(response.data?.apetitoMeal?.mapFromWith(apetitoMealDetailsAmpper) ?: listOf())
        })
    }
}
