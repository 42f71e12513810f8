/*
 * Declares the contract between the observation use cases and whatever backend supplies
 * observation data: comments, posts, development reports, filters, authors and children. Nearly
 * every operation is scoped by an institution id, which the use cases in this package take from
 * the session's current institute before calling. Results come back as RxJava Singles so callers
 * can chain them.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.entities.AddObservationCommentRequest
import com.soldebex.domain.entities.AddPendingObservationRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.AddPublishedObservationRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChangeObservationStatusRemoteReuest
import com.soldebex.domain.entities.ChildDevelopmentLinksHistoryModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ChildReportModel
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.InstituteDevelopmentSummery
import com.soldebex.domain.entities.Observation
import com.soldebex.domain.entities.ObservationAuthor
import com.soldebex.domain.entities.ObservationCommentModel
import com.soldebex.domain.entities.ObservationDetailsModel
import com.soldebex.domain.entities.ObservationFilter
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.SubcategoryAverageScore
import com.soldebex.domain.entities.User
import io.reactivex.Single

interface ObservationDataSource {

    fun addObservationComment(institutionId: String, observationId: String,
     observationComment: AddObservationCommentRequest): Single<ObservationCommentModel>

    fun getObservationComments(institutionId: String,
                               observationId: String): Single<List<ObservationCommentModel>>

    /**
     * This is the only member that returns its value directly instead of a Single, so it runs on
     * the caller's thread. It is keyed by a User rather than an institution id.
     */
    fun getParentChildren(parentUser: User): List<ChildModel>

    /**
     * Published and pending additions share the AddPostResult return type but take different
     * request types.
     */
    fun addPublishedObservation(institutionId: String,
                                addPublishedObservation: AddPublishedObservationRequest): Single<AddPostResult>

    fun addPendingObservation(institutionId: String,
                              addPendingObservation: AddPendingObservationRequest): Single<AddPostResult>

    fun getInstituteDevelopmentSummery(instituteID: String): Single<InstituteDevelopmentSummery>

    /**
     * The report queries share one filter set. Each list parameter may be null so that a filter
     * can be left out, and page selects one page of the PagedList result. Only this query and its
     * average-score counterpart take a fromDate as well as a toDate.
     */
    fun loadChildDevelopCompareProgress(institutionId: String, fromDate: Long, toDate: Long,
                                        gender: String, page: Int, authorId: List<String>?,
                                        keyWorkerId: List<String>?, classRoomId: List<String>?,
                                        childId: List<String>?): Single<PagedList<ChildReportModel>>

    fun loadChildDevelopBaselineTo(institutionId: String, toDate: Long,
                                   gender: String, page: Int, authorId: List<String>?,
                                   keyWorkerId: List<String>?, classRoomId: List<String>?,
                                   childId: List<String>?): Single<PagedList<ChildReportModel>>

    fun loadChildDevelopDetailedPercentage(institutionId: String, toDate: Long,
                                           gender: String, page: Int, authorId: List<String>?,
                                           keyWorkerId: List<String>?, classRoomId: List<String>?,
                                           childId: List<String>?): Single<PagedList<ChildReportModel>>

    fun loadChildDevelopOverAllAgeBand(institutionId: String, toDate: Long,
                                       gender: String, page: Int, authorId: List<String>?,
                                       keyWorkerId: List<String>?, classRoomId: List<String>?,
                                       childId: List<String>?): Single<PagedList<ChildReportModel>>

    /**
     * The two average-score queries take the same filters as the report queries but no page, and
     * they return a whole List of subcategory scores.
     */
    fun loadChildDevelopCompareBaselineAverageScores(institutionId: String, toDate: Long,
                                                     gender: String, authorId: List<String>?,
                                                     keyWorkerId: List<String>?,
                                                     classRoomId: List<String>?,
                                                     childId: List<String>?): Single<List<SubcategoryAverageScore>>

    fun loadChildDevelopCompareProgressAverageScores(institutionId: String, fromDate: Long,
                                                     toDate: Long, gender: String,
                                                     authorId: List<String>?,
                                                     keyWorkerId: List<String>?,
                                                     classRoomId: List<String>?,
                                                     childId: List<String>?): Single<List<SubcategoryAverageScore>>

    fun deleteObservation(institutionId: String, observationId: String): Single<BaseResult>
    fun unhideObservation(institutionId: String, observationId: String): Single<BaseResult>
    fun getChildLinksHistory(institutionId: String, childId: String, subSectionId: String,
                             ageBandId: String): Single<ChildDevelopmentLinksHistoryModel>

    /**
     * Unlike getChildLinksHistory, this call accepts a null ageBandId.
     */
    fun speedUpChildScore(institutionId: String, childId: String, subSectionId: String,
                          ageBandId: String?): Single<BaseResult>

    fun loadManageViewFilters(institutionId: String): Single<List<ObservationFilter>>

    /**
     * Updating reuses the published-observation request type and returns the same AddPostResult as
     * adding.
     */
    fun updateObservation(institutionId: String, observationId: String,
                          updateObservationModel: AddPublishedObservationRequest): Single<AddPostResult>

    fun deleteObservationComment(institutionId: String, commentId: String): Single<BaseResult>

    /**
     * The page here is a plain Int argument, and the result is a List rather than a PagedList.
     */
    fun queryChildrenWithName(institutionId: String, keyword: String,
                              page: Int): Single<List<InstituteChild>>

    /**
     * type and status may be null just like the id filters, so any of them can be left out of the
     * query.
     */
    fun loadObservations(institutionId: String, page: Int, type: String?, status: String?,
                         authorId: List<String>?, keyWorkerId: List<String>?,
                         classRoomId: List<String>?,
                         childId: List<String>?): Single<PagedList<Observation>>

    fun loadAuthors(institutionId: String, keyWord: String): Single<List<ObservationAuthor>>

    fun getObservationDetails(institutionId: String,
                              observationId: String): Single<ObservationDetailsModel>

    /**
     * A status change takes a request body, whereas deleteObservation, unhideObservation and
     * takeObservationOwnerShip need only the two ids.
     */
    fun changeObservationStatus(institutionId: String, observationId: String,
                                changStatus: ChangeObservationStatusRemoteReuest): Single<BaseResult>

    fun takeObservationOwnerShip(institutionId: String, observationId: String): Single<BaseResult>
}
