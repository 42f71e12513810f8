/*
 * Data access for child activities, with the institute's ID on every call. It pages through
 * activities, an activity's children by status, its replies and a reply's comments, and it
 * creates, edits, deletes, replies, comments and marks replies done or pending. Every write
 * returns a BaseResult except addReplyComment, which returns NewsFeedCommentActionsModel.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.entities.ActivitiesItemModel
import com.soldebex.domain.entities.ActivitiesModel
import com.soldebex.domain.entities.AddActivityReplyCommentRequest
import com.soldebex.domain.entities.AddActivityReplyRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildActivityReplyItemModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.CreateChildActivityRequest
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.PagedList
import io.reactivex.Single

interface ActivitiesDataSource {
    fun loadActivities(instituteID: String, page: Int): Single<ActivitiesModel>
    fun loadActivityDetails(instituteID: String, activityID: String): Single<ActivitiesItemModel>
    /**
     * Names its institute parameter institutionId where the other methods use instituteID; it
     * carries the same kind of ID.
     */
    fun createChildActivity(institutionId: String, createChildActivityRequest: CreateChildActivityRequest): Single<BaseResult>
    fun deleteActivity(instituteID: String, activityID: String): Single<BaseResult>
    /**
     * status narrows which children come back, and page selects one page of the PagedList.
     */
    fun loadActivityChildren(instituteID: String, activityID: String, status: String, page: Int): Single<PagedList<ChildModel>>
    fun loadActivityReplies(instituteID: String, activityID: String, page: Int): Single<PagedList<ChildActivityReplyItemModel>>
    fun loadReplyDetails(instituteID: String, activityID: String, replyID: String): Single<ChildActivityReplyItemModel>
    fun addActivityReply(instituteID: String, addActivityReplyRequest: AddActivityReplyRequest): Single<BaseResult>
    /**
     * Takes the same request type as addActivityReply, and only the institute's ID is passed
     * separately, so the activity and reply to edit come from the request.
     */
    fun editActivityReply(instituteID: String, addActivityReplyRequest: AddActivityReplyRequest): Single<BaseResult>
    fun deleteActivityReply(instituteID: String, activityID: String, replyID: String): Single<BaseResult>
    /**
     * Done and pending are set by two separate calls with identical arguments, and neither call
     * takes a flag.
     */
    fun markReplyAsDone(instituteID: String, activityID: String, replyID: String): Single<BaseResult>
    fun markReplyAsPending(instituteID: String, activityID: String, replyID: String): Single<BaseResult>
    fun loadReplyComments(instituteID: String, activityID: String, replyID: String, page: Int): Single<PagedList<CommentModel>>
    fun addReplyComment(instituteID: String, addActivityReplyCommentRequest: AddActivityReplyCommentRequest): Single<NewsFeedCommentActionsModel>
    fun deleteActivityReplyComment(instituteID: String, activityID: String, replyID: String, commentID: String): Single<BaseResult>
}
