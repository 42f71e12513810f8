/*
 * Declares the inspiration reads and writes, each as an RxJava Single: deletions, comments, likes,
 * details, paged lists, creation, and the tool, area and predefined image lists. Paged calls take
 * a page number. The comment and related lists also take a per-page size, which
 * LoadInspirationCommentsParams and LoadRelatedInspirationsParams supply.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.entities.AddInspirationCommentRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.CreateInspirationsRequest
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.InspirationsTool
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.PagedList
import io.reactivex.Single

interface InspirationsDataSource {

    fun deleteInspiration(inspirationID: String): Single<BaseResult>

    fun deleteInspirationComment(commentID: String): Single<BaseResult>

    fun addInspirationComment(addInspirationCommentRequest: AddInspirationCommentRequest): Single<NewsFeedCommentActionsModel>

    /**
     * Both like calls take a Boolean action and answer with an Int rather than a BaseResult.
     */
    fun likeInspirationComment(commentID: String, action: Boolean): Single<Int>

    fun loadInspirationComments(inspirationID: String, pageNumber: Int, perPage: Int): Single<PagedList<CommentModel>>

    fun loadRelatedInspirations(instituteID: String, inspirationID: String, pageNumber: Int, perPage: Int): Single<PagedList<InspirationModel>>

    fun loadInspirationDetails(inspirationID: String): Single<InspirationModel>

    fun likeInspiration(institutionId: String, inspirationID: String, action: Boolean): Single<Int>

    /**
     * status is a free String, supplied together with the page by LoadInspirationsParams.
     */
    fun loadInspirations(instituteID: String, status: String, pageNumber: Int): Single<PagedList<InspirationModel>>

    fun createInspiration(instituteID: String, createInspirationsRequest: CreateInspirationsRequest): Single<BaseResult>

    /**
     * These three lookups take no arguments, and the use cases calling them ignore their Params.
     */
    fun loadInspirationTools(): Single<List<InspirationsTool>>

    fun loadInspirationAreas(): Single<List<EYOCategory>>

    fun loadInspirationPredefinedImages(): Single<List<MediaModel>>
}
