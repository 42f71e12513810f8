/*
 * Serves observation data from what is already held in memory rather than through a network call.
 * It implements ObservationDataSource, and ObservationRepository receives it as localDataSource.
 * That repository calls it only through getParentChildren, which reads the children list straight
 * off the User object passed in. The class keeps no fields, so calls need no set order and share
 * no state.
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
 * Holds no fields and needs no constructor arguments, so one instance can serve any number of
 * callers without setup.
 */
class ObservationLocalDataSource : ObservationDataSource {
    override fun unhideObservation(
        institutionId: String,
        observationId: String
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun queryChildrenWithName(
        institutionId: String,
        keyword: String,
        page: Int
    ): Single<List<InstituteChild>> {
        TODO("not implemented")
    }

    override fun addPendingObservation(
        institutionId: String,
        addPendingObservation: AddPendingObservationRequest
    ): Single<AddPostResult> {
        TODO("not implemented")
    }

    override fun addPublishedObservation(
        institutionId: String,
        addPublishedObservation: AddPublishedObservationRequest
    ): Single<AddPostResult> {
        TODO("not implemented")
    }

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
        TODO("not implemented")
    }

    override fun loadManageViewFilters(institutionId: String): Single<List<ObservationFilter>> {
        TODO("not implemented")
    }

    override fun loadAuthors(institutionId: String, keyWord: String): Single<List<ObservationAuthor>> {
        TODO("not implemented")
    }


    override fun getObservationDetails(
        institutionId: String,
        observationId: String
    ): Single<ObservationDetailsModel> {
        TODO("not implemented")
    }

    override fun updateObservation(
        institutionId: String,
        observationId: String,
        updateObservationModel: AddPublishedObservationRequest
    ): Single<AddPostResult> {
        TODO("not implemented")
    }

    override fun takeObservationOwnerShip(
        institutionId: String,
        observationId: String
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun deleteObservation(institutionId: String, observationId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun getObservationComments(
        institutionId: String,
        observationId: String
    ): Single<List<ObservationCommentModel>> {
        TODO("not implemented")
    }

    override fun addObservationComment(
        institutionId: String,
        observationId: String,
        observationComment: AddObservationCommentRequest
    ): Single<ObservationCommentModel> {
        TODO("not implemented")
    }

    override fun deleteObservationComment(institutionId: String, commentId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun changeObservationStatus(
        institutionId: String,
        observationId: String,
        changStatus: ChangeObservationStatusRemoteReuest
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun getInstituteDevelopmentSummery(instituteID: String): Single<InstituteDevelopmentSummery> {
        TODO("not implemented")
    }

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
        TODO("not implemented")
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
        TODO("not implemented")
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
        TODO("not implemented")
    }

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
        TODO("not implemented")
    }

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
        TODO("not implemented")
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
        TODO("not implemented")
    }

    override fun getChildLinksHistory(
        institutionId: String,
        childId: String,
        subSectionId: String,
        ageBandId: String
    ): Single<ChildDevelopmentLinksHistoryModel> {
        TODO("not implemented")
    }

    override fun speedUpChildScore(
        institutionId: String,
        childId: String,
        subSectionId: String,
        ageBandId: String?
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    /**
     * Runs synchronously and returns a plain List rather than a Single, so callers get the answer
     * on their own thread. The result is whatever parentUser.children holds at call time, so a
     * parent with no children yields that same empty list. parentUser is non-null by type, so
     * there is no null-user case to handle here.
     */
    override fun getParentChildren(parentUser: User): List<ChildModel> {
        return parentUser.children
    }

}
