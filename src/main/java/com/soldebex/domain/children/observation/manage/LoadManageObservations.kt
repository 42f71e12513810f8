/*
 * Loads one page of observations for the current session's institute, applying the optional
 * filters carried by LoadManageObservationsParams. The institute id is resolved first and the data
 * source query runs second. Each returned observation is then tagged with a numeric category
 * before the page is emitted, and this tagging mutates the page's items in place.
 */
package com.soldebex.domain.children.observation.manage

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.observation.ObservationDataSource
import com.soldebex.domain.entities.Observation
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadManageObservations(threadExecutor: ThreadExecutor,
                             postThreadExecutor: PostThreadExecutor,
                             private val sessionManager: ISessionManager,
                             private val observationDataSource: ObservationDataSource)
    : BaseSingleUseCase<PagedList<Observation>, LoadManageObservationsParams>
        (threadExecutor, postThreadExecutor) {

     /**
      * A null params object means page 1 with no filters. A null page on its own also falls back
      * to 1.
      */
     override fun buildUseCaseSingle(params: LoadManageObservationsParams?)
            : Single<PagedList<Observation>> {
        return sessionManager.currentInstitute
                .flatMap { Single.just(it.id) }
                .flatMap { instituteId ->
                    observationDataSource.loadObservations(instituteId,
                            page = params?.page ?: 1,
                            type = params?.type,
                            status = params?.status,
                            authorId = params?.author,
                            keyWorkerId = params?.keyWorker,
                            classRoomId = params?.classRoom,
                            childId = params?.childs).flatMap { paged ->
                        paged.data.forEach { it.observationType =  getObservationType(it) }
                        // The emitted page is the same object that was received, with every item's
                        // observationType already set.
                        Single.just(paged)
                    }
                }
    }

    // 1 when created by a contact, otherwise 2 for several children and 0 for one
    private fun getObservationType(observation:Observation) : Int{
        return when{
            // The contact check comes first, so a contact-created observation covering three
            // children still gets 1. A non-contact one with two children gets 2, and one with a
            // single child or none gets 0.
            observation.createdBy.type == "contact" -> 1
            observation.children.size > 1 -> 2
            else -> 0
        }
    }

}
