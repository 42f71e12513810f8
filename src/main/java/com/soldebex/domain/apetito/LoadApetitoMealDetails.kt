/*
 * Loads the Apetito meal details of a food plan for the institute of the current session: it
 * resolves that institute first, then passes its ID and the food plan ID to ApetitoDataSource.
 */
package com.soldebex.domain.apetito

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ApetitoMealDetailsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadApetitoMealDetails(threadExecutor: ThreadExecutor,
                             postThreadExecutor: PostThreadExecutor,
                             private val apetitoDataSource: ApetitoDataSource,
                             private val sessionManager: ISessionManager) :

        BaseSingleUseCase<List<ApetitoMealDetailsModel>, LoadApetitioMealDetailsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadApetitioMealDetailsParams?): Single<List<ApetitoMealDetailsModel>> {

        // The data source call starts only after currentInstitute emits; an error there ends the
        // Single without loading, and missing params send an empty food plan ID.
        return sessionManager.currentInstitute.flatMap { instituteModel ->
            return@flatMap apetitoDataSource.loadApetitoMealDetails(params?.foodPlanID
                    ?: "",
                    instituteModel.id)
        }
    }

}
