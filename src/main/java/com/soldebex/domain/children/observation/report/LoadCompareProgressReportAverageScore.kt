/*
 * Loads average scores per subcategory for the current institute within the filtered date range.
 * It then copies each score onto the matching subcategory passed in the params. The institute id
 * is resolved first and feeds loadScores. Its result goes to mapScores together with
 * params.subcategories, and an empty list is used when those are absent. The returned list holds
 * the same subcategory objects, now mutated.
 */
package com.soldebex.domain.children.observation.report

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.observation.ObservationDataSource
import com.soldebex.domain.entities.ReportSubcategory
import com.soldebex.domain.entities.SubcategoryAverageScore
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadCompareProgressReportAverageScore constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val observationDataSource: ObservationDataSource
) : BaseSingleUseCase<List<ReportSubcategory>, LoadCompareAverageScoreParams>(
    threadExecutor,
    postThreadExecutor
) {

    override fun buildUseCaseSingle(params: LoadCompareAverageScoreParams?): Single<List<ReportSubcategory>> =
        sessionManager.currentInstitute.flatMap {
            Single.just(it.id)
        }.flatMap { instituteId ->
            loadScores(instituteId, params).flatMap {
                mapScores(it, params?.subcategories ?: emptyList())
            }
        }

    private fun loadScores(
        instituteId: String,
        params: LoadCompareAverageScoreParams?
    ): Single<List<SubcategoryAverageScore>> {
        // Missing params or filter fields default to 0 for both dates, an empty gender and empty
        // lists.
        return observationDataSource.loadChildDevelopCompareProgressAverageScores(
            instituteId,
            params?.filter?.fromDate ?: 0,
            params?.filter?.toDate ?: 0,
            params?.filter?.gender ?: "",
            params?.filter?.author ?: emptyList(),
            params?.filter?.keyWorker ?: emptyList(),
            params?.filter?.classRoom ?: emptyList(),
            params?.filter?.childs ?: emptyList()
        )
    }

    /**
     * Matching is by id, and the first score with a given subcategoryId wins. Subcategories
     * without a score keep their current value. For example, with scores only for id A,
     * subcategories A and B come back with A updated and B unchanged.
     */
    fun mapScores(
        averageScores: List<SubcategoryAverageScore>,
        subcategories: List<ReportSubcategory>
    ): Single<List<ReportSubcategory>> {
        // fromCallable defers the mutation until subscription, so it runs on the use case's
        // scheduler.
        return Single.fromCallable {
            subcategories.map { subcategory ->
                averageScores.firstOrNull { it.subcategoryId == subcategory.id }?.let {
                    subcategory.score = it.score
                }
                subcategory
            }
        }
    }
}
