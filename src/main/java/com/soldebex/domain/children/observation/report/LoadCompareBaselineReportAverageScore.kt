/*
 * Loads baseline-comparison average scores for the current institute and copies them onto the
 * caller's subcategories. The session's institute id feeds loadScores, which turns the optional
 * filter into data-source arguments, and the returned scores go to mapScores, which matches them
 * to subcategories by id.
 */
package com.soldebex.domain.children.observation.report

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.observation.ObservationDataSource
import com.soldebex.domain.entities.ChildDevelopmentReportsFilter
import com.soldebex.domain.entities.ReportSubcategory
import com.soldebex.domain.entities.SubcategoryAverageScore
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadCompareBaselineReportAverageScore(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val observationDataSource: ObservationDataSource
) : BaseSingleUseCase<List<ReportSubcategory>, LoadCompareAverageScoreParams>(
        threadExecutor, postThreadExecutor
) {

    /**
     * A null params still runs the load with every default filter value, then yields an empty list
     * because there are no subcategories to match.
     */
    override fun buildUseCaseSingle(params: LoadCompareAverageScoreParams?): Single<List<ReportSubcategory>> =
            sessionManager.currentInstitute
                    .flatMap { Single.just(it.id) }
                    .flatMap { instituteId ->
                        loadScores(instituteId, params)
                                .flatMap { averageScores ->
                                    mapScores(averageScores, params?.subcategories ?: listOf())
                                }
                    }

    /**
     * Each missing filter value falls back to a default: 0 for fromDate, an empty string for
     * gender, and empty lists for the four list arguments.
     */
    private fun loadScores(instituteId: String, params: LoadCompareAverageScoreParams?)
            : Single<List<SubcategoryAverageScore>> = observationDataSource.loadChildDevelopCompareBaselineAverageScores(
            instituteId,
            params?.filter?.fromDate ?: 0,
            params?.filter?.gender ?: "",
            params?.filter?.author ?: listOf(),
            params?.filter?.keyWorker ?: listOf(),
            params?.filter?.classRoom ?: listOf(),
            params?.filter?.childs ?: listOf()
    )

    fun mapScores(
            averageScores: List<SubcategoryAverageScore>,
            subcategories: List<ReportSubcategory>
    ): Single<List<ReportSubcategory>> = Single.fromCallable {
        // The result keeps the order and length of subcategories; one with no matching score keeps
        // its current score, and if several scores share an id, find takes the first.
        subcategories.map { subcategory ->
            averageScores.find { it.subcategoryId == subcategory.id }?.let {
                // This mutates the passed-in subcategory objects, so any other holder of those
                // instances sees the new score too.
                subcategory.score = it.score
            }
            subcategory
        }
    }
}
