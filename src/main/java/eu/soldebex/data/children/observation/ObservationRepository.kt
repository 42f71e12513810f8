/*
 * Provides one ObservationDataSource by choosing, per method, which of two injected data sources
 * answers. Every method but getParentChildren forwards its arguments unchanged to remoteDataSource
 * and returns that call's result unchanged. getParentChildren is the only method routed to
 * localDataSource, and it is also the only one that returns a plain value instead of a Single. The
 * repository adds no caching, retry, mapping or threading. As a result, when work runs, on which
 * scheduler, and what errors a Single emits are all decided by the remote source.
 */
package eu.soldebex.data.children.observation

import com.soldebex.domain.children.observation.ObservationDataSource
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

/**
 * Both collaborators have the same interface type, so the constructor cannot tell them apart.
 * Passing them in the wrong order compiles and silently swaps which source answers each call.
 * Neither is stored anywhere else or replaced after construction.
 */
class ObservationRepository(
    private val remoteDataSource: ObservationDataSource,
    private val localDataSource: ObservationDataSource
) : ObservationDataSource {

    /**
     * Most forwarding calls here use named arguments because several parameters share the type
     * String, such as institutionId and observationId. A positional call would compile even with
     * two of them swapped. With names, a change to parameter order in the interface still routes
     * each value to the right slot.
     */
    override fun unhideObservation(
        institutionId: String,
        observationId: String
    ): Single<BaseResult> {
        return remoteDataSource.unhideObservation(
            institutionId = institutionId,
            observationId = observationId
        )
    }

    /**
     * The nullable filter lists are passed through as they are, so a null list and an empty list
     * stay distinct when they reach remoteDataSource. Neither page nor the type and status strings
     * are checked or defaulted here.
     */
    override fun loadObservations(
        institutionId: String,
        page: Int,
        type: String?,
        status: String?,
        authorId: List<String>?,
        keyWorkerId: List<String>?,
        classRoomId: List<String>?,
        childId: List<String>?
    ): Single<PagedList<Observation>> {
        return remoteDataSource.loadObservations(
            institutionId = institutionId,
            page = page,
            type = type,
            status = status,
            authorId = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        )
    }

    /**
     * This method and the next two take the same parameter shape: a single toDate, a gender
     * string, a page and the four optional id lists. Each forwards all of these untouched to the
     * remote method of the same name.
     */
    override fun loadChildDevelopDetailedPercentage(
        institutionId: String,
        toDate: Long,
        gender: String,
        page: Int,
        authorId: List<String>?,
        keyWorkerId: List<String>?,
        classRoomId: List<String>?,
        childId: List<String>?
    ): Single<PagedList<ChildReportModel>> {
        return remoteDataSource.loadChildDevelopDetailedPercentage(
            institutionId = institutionId,
            toDate = toDate,
            gender = gender,
            page = page,
            authorId = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        )
    }

    override fun loadChildDevelopOverAllAgeBand(
        institutionId: String,
        toDate: Long,
        gender: String,
        page: Int,
        authorId: List<String>?,
        keyWorkerId: List<String>?,
        classRoomId: List<String>?,
        childId: List<String>?
    ): Single<PagedList<ChildReportModel>> {
        return remoteDataSource.loadChildDevelopOverAllAgeBand(
            institutionId = institutionId,
            toDate = toDate,
            gender = gender,
            page = page,
            authorId = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        )
    }

    override fun loadChildDevelopBaselineTo(
        institutionId: String,
        toDate: Long,
        gender: String,
        page: Int,
        authorId: List<String>?,
        keyWorkerId: List<String>?,
        classRoomId: List<String>?,
        childId: List<String>?
    ): Single<PagedList<ChildReportModel>> {
        return remoteDataSource.loadChildDevelopBaselineTo(
            institutionId = institutionId,
            toDate = toDate,
            gender = gender,
            page = page,
            authorId = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        )
    }

    /**
     * fromDate and toDate are both raw Long values and are forwarded without being compared.
     * Passing fromDate greater than toDate is therefore not caught here, and how it is handled
     * rests with remoteDataSource.
     */
    override fun loadChildDevelopCompareProgress(
        institutionId: String,
        fromDate: Long,
        toDate: Long,
        gender: String,
        page: Int,
        authorId: List<String>?,
        keyWorkerId: List<String>?,
        classRoomId: List<String>?,
        childId: List<String>?
    ): Single<PagedList<ChildReportModel>> {
        return remoteDataSource.loadChildDevelopCompareProgress(
            institutionId = institutionId,
            fromDate = fromDate,
            toDate = toDate,
            gender = gender,
            page = page,
            authorId = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        )
    }

    /**
     * Unlike the paged report loaders above, this method and the baseline variant below take no
     * page argument and return a plain List inside the Single, so the full result comes back in
     * one emission.
     */
    override fun loadChildDevelopCompareProgressAverageScores(
        institutionId: String,
        fromDate: Long,
        toDate: Long,
        gender: String,
        authorId: List<String>?,
        keyWorkerId: List<String>?,
        classRoomId: List<String>?,
        childId: List<String>?
    ): Single<List<SubcategoryAverageScore>> {
        return remoteDataSource.loadChildDevelopCompareProgressAverageScores(
            institutionId = institutionId,
            fromDate = fromDate,
            toDate = toDate,
            gender = gender,
            authorId = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        )
    }

    override fun loadChildDevelopCompareBaselineAverageScores(
        institutionId: String,
        toDate: Long,
        gender: String,
        authorId: List<String>?,
        keyWorkerId: List<String>?,
        classRoomId: List<String>?,
        childId: List<String>?
    ): Single<List<SubcategoryAverageScore>> {
        return remoteDataSource.loadChildDevelopCompareBaselineAverageScores(
            institutionId = institutionId,
            toDate = toDate,
            gender = gender,
            authorId = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        )
    }

    /**
     * The single String argument is passed positionally. That is enough here, since there is no
     * other argument it could be confused with.
     */
    override fun getInstituteDevelopmentSummery(instituteID: String): Single<InstituteDevelopmentSummery> {
        return remoteDataSource.getInstituteDevelopmentSummery(instituteID)
    }

    /**
     * ageBandId is nullable in this method but non-null in getChildLinksHistory below. A null
     * reaches remoteDataSource unchanged, with no default filled in.
     */
    override fun speedUpChildScore(
        institutionId: String,
        childId: String,
        subSectionId: String,
        ageBandId: String?
    ): Single<BaseResult> {
        return remoteDataSource.speedUpChildScore(
            institutionId = institutionId,
            childId = childId,
            subSectionId = subSectionId,
            ageBandId = ageBandId
        )
    }

    override fun getChildLinksHistory(
        institutionId: String,
        childId: String,
        subSectionId: String,
        ageBandId: String
    ): Single<ChildDevelopmentLinksHistoryModel> {
        return remoteDataSource.getChildLinksHistory(
            institutionId = institutionId,
            childId = childId,
            subSectionId = subSectionId,
            ageBandId = ageBandId
        )
    }


    /**
     * The status-change request object is forwarded as-is. Any checks on which status transitions
     * are allowed happen beyond this repository.
     */
    override fun changeObservationStatus(
        institutionId: String,
        observationId: String,
        changStatus: ChangeObservationStatusRemoteReuest
    ): Single<BaseResult> {
        return remoteDataSource.changeObservationStatus(
            institutionId = institutionId,
            observationId = observationId,
            changStatus = changStatus
        )
    }


    /**
     * Only institutionId and commentId are needed to delete a comment. The observation the comment
     * belongs to is not passed, so the comment id alone identifies it.
     */
    override fun deleteObservationComment(
        institutionId: String,
        commentId: String
    ): Single<BaseResult> {
        return remoteDataSource.deleteObservationComment(
            institutionId = institutionId,
            commentId = commentId
        )
    }


    override fun addObservationComment(
        institutionId: String,
        observationId: String,
        observationComment: AddObservationCommentRequest
    ): Single<ObservationCommentModel> {
        return remoteDataSource.addObservationComment(
            institutionId = institutionId,
            observationId = observationId,
            observationComment = observationComment
        )
    }

    override fun getObservationComments(
        institutionId: String,
        observationId: String
    ): Single<List<ObservationCommentModel>> {
        return remoteDataSource.getObservationComments(
            institutionId = institutionId,
            observationId = observationId
        )
    }


    override fun deleteObservation(institutionId: String, observationId: String): Single<BaseResult> {
        return remoteDataSource.deleteObservation(
            institutionId = institutionId,
            observationId = observationId
        )
    }


    override fun takeObservationOwnerShip(
        institutionId: String,
        observationId: String
    ): Single<BaseResult> {
        return remoteDataSource.takeObservationOwnerShip(
            institutionId = institutionId,
            observationId = observationId
        )
    }

    /**
     * Updating reuses the AddPublishedObservationRequest type used for creation, plus an
     * observationId that picks which observation to change.
     */
    override fun updateObservation(
        institutionId: String,
        observationId: String,
        updateObservationModel: AddPublishedObservationRequest
    ): Single<AddPostResult> {
        return remoteDataSource.updateObservation(
            institutionId = institutionId,
            observationId = observationId,
            updateObservationModel = updateObservationModel
        )
    }

    /**
     * The one call that goes to localDataSource. It runs synchronously, so it does not wait on or
     * interact with any pending remote Single.
     */
    override fun getParentChildren(parentUser: User): List<ChildModel> {
        return localDataSource.getParentChildren(parentUser)
    }

    override fun getObservationDetails(
        institutionId: String,
        observationId: String
    ): Single<ObservationDetailsModel> {
        return remoteDataSource.getObservationDetails(
            institutionId = institutionId,
            observationId = observationId
        )
    }


    /**
     * Pending and published observations are created through two separate remote calls with
     * different request types. The repository forwards each to its matching call and never turns
     * one request type into the other.
     */
    override fun addPendingObservation(
        institutionId: String,
        addPendingObservation: AddPendingObservationRequest
    ): Single<AddPostResult> {
        return remoteDataSource.addPendingObservation(
            institutionId = institutionId,
            addPendingObservation = addPendingObservation
        )
    }

    override fun addPublishedObservation(
        institutionId: String,
        addPublishedObservation: AddPublishedObservationRequest
    ): Single<AddPostResult> {
        return remoteDataSource.addPublishedObservation(
            institutionId = institutionId,
            addPublishedObservation = addPublishedObservation
        )
    }

    /**
     * keyword and page are forwarded unchanged. An empty keyword, or a page outside the available
     * range, is left to remoteDataSource to answer.
     */
    override fun queryChildrenWithName(
        institutionId: String,
        keyword: String,
        page: Int
    ): Single<List<InstituteChild>> {
        return remoteDataSource.queryChildrenWithName(
            institutionId = institutionId, keyword = keyword, page = page
        )
    }

    override fun loadManageViewFilters(institutionId: String): Single<List<ObservationFilter>> {
        return remoteDataSource.loadManageViewFilters(institutionId)
    }

    /**
     * Both arguments are Strings passed positionally. The order must stay institutionId then
     * keyWord to match the interface, because a swap would still compile.
     */
    override fun loadAuthors(institutionId: String, keyWord: String): Single<List<ObservationAuthor>> {
        return remoteDataSource.loadAuthors(institutionId, keyWord)
    }


}
