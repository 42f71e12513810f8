/*
 * Loads the meal details of one food plan in one institution, as a list.
 */
package com.soldebex.domain.apetito

import com.soldebex.domain.entities.ApetitoMealDetailsModel
import io.reactivex.Single

interface ApetitoDataSource {
    fun loadApetitoMealDetails(foodPlanID: String, institutionID: String): Single<List<ApetitoMealDetailsModel>>
}
