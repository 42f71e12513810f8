/*
 * Loads the children a contact can tag within the session's current institute. The current
 * institute is resolved first. Its id then goes to the gallery data source together with the
 * contact id, which is read from the params map under the key "inst_id".
 */
package com.soldebex.domain.gallery

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.ChildTagItemModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildrenToTagByContact(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val galleryDataSource: GalleryDataSource,
        private val sessionManager: ISessionManager) :
        BaseSingleUseCase<List<ChildTagItemModel>>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<List<ChildTagItemModel>> =
            sessionManager.currentInstitute
                    .flatMap {
                        val contactId = if (params.map.containsKey("inst_id")) (params.map["inst_id"] as? String) as String else null!!
                        // The institute id comes from the resolved institute, not from the params.
                        galleryDataSource.loadChildrenToTagByContact(
                                contactId,
                                it.id
                        )
                    }

}
