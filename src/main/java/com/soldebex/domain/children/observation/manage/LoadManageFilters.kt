/*
 * Gathers the option lists used by the observation management filters. It first resolves the
 * current session's institute id. Three independent lookups then run through Single.zip: filter
 * groups from the observation source, key workers from the programs source, and authors from the
 * observation source. The combiner picks the type and status groups by key and packs all four
 * lists into a ManageFilters through its builder.
 */
package com.soldebex.domain.children.observation.manage

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.development.programs.ProgramsDataSource
import com.soldebex.domain.children.observation.ObservationDataSource
import com.soldebex.domain.entities.ManageFilters
import com.soldebex.domain.entities.ObservationAuthor
import com.soldebex.domain.entities.ObservationFilter
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single
import io.reactivex.functions.Function3

class LoadManageFilters(threadExecutor: ThreadExecutor,
                        postThreadExecutor: PostThreadExecutor,
                        private val sessionManager: ISessionManager,
                        private val observationDataSource: ObservationDataSource,
                        private val programsDataSource : ProgramsDataSource)
        : BaseSingleUseCase<ManageFilters, Params>(threadExecutor, postThreadExecutor) {

    /**
     * Params is ignored. Single.zip emits only when all three lookups succeed, so an error from
     * any one of them fails the whole result. For types and statuses, the combiner uses the first
     * group whose key is "type" or "observation_status". If no group matches, that list is empty,
     * so a missing group gives no options rather than an error.
     */
    override fun buildUseCaseSingle(params: Params?): Single<ManageFilters> {
        return sessionManager.currentInstitute
                .flatMap { Single.just(it.id) }
                .flatMap { instituteId ->
                    Single.zip(
                            loadManageViewFilters(instituteId),
                            loadKeyWorkers(instituteId),
                            loadAuthors(instituteId),
                            Function3<List<ObservationFilter>, List<User>, List<ObservationAuthor>, ManageFilters> { observationFilters, keyWorkers, authors ->
                                ManageFilters.Builder()
                                        .types(observationFilters.firstOrNull { it.key == "type" }?.items ?: emptyList())
                                        .statuses(observationFilters.firstOrNull { it.key == "observation_status" }?.items ?: emptyList())
                                        .keyWorkers(keyWorkers)
                                        .authors(authors)
                                        .build()
                            }
                    )
                }
    }

    private fun loadManageViewFilters(instituteId: String) = observationDataSource.loadManageViewFilters(instituteId)

    /**
     * Key workers come from the programs data source rather than the observation one, which is why
     * this use case needs both sources.
     */
    private fun loadKeyWorkers(instituteId : String) = programsDataSource.loadInstituteKeyWorkers(instituteId)

    /**
     * Authors are requested with a fixed empty second argument, so the list varies only with the
     * institute id.
     */
    private fun loadAuthors(instituteId : String) = observationDataSource.loadAuthors(instituteId, "")

}
