/*
 * Loads the links history of one child for a sub-section, scoped to the current session's
 * institute. The age band, child and sub-section ids are all read from the params as Strings. The
 * age band is forwarded only when it has visible text.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ChildDevelopmentLinksHistoryModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import eu.soldebex.core.domain.lang.isNotNull

import io.reactivex.Single

class GetChildLinksHistory(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    val observationDataSource: ObservationDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<ChildDevelopmentLinksHistoryModel>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<ChildDevelopmentLinksHistoryModel> {

        return sessionManager.getCurrentInstitute()
            .flatMap {

                val instituteId = it.id

                // All three keys must hold Strings. A missing entry makes its cast throw, and the
                // returned Single then errors.
                val selfProgress = params.map["age_band_id"] as String
                val childId = params.map["age_child_id"] as String
                val subjectId = params.map["sub_section_id"] as String

                // An age band made only of whitespace counts as absent. For example, "  " takes
                // the else branch below.
                if (isNotNull(selfProgress) && selfProgress.isNotBlank()) {

                    return@flatMap observationDataSource.getChildLinksHistory(instituteId, childId, subjectId, selfProgress)

                } else {

                    // Without an age band the history is requested for the sub-section alone.
                    return@flatMap observationDataSource.getChildLinksHistory(instituteId, childId, subjectId, "")

                }

            }
    }
}
