/*
 * Declares the data contract the news feed use cases depend on, covering user and institution
 * feeds, likes, comments, seen-by lists, pending posts, drafts and post editing. Every member
 * except hasNewsFeed returns an Rx Single or Completable, so callers compose them with flatMap
 * after resolving session ids.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.entities.AddPostRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.DeletedDraftRequest
import com.soldebex.domain.entities.DraftBaseItemModel
import com.soldebex.domain.entities.DraftCountsBaseModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.UserModel

import io.reactivex.Completable
import io.reactivex.Single

interface NewsFeedDataSource {
    /**
     * Takes the raw response as a String together with owner ids and an Int type, and returns
     * Completable, so callers learn only success or failure.
     */
    fun saveUserNewsFeed(newsFeedResponse: String, instituteID: String, userID: String, type: Int): Completable
    /**
     * lastPostID and isArchive are nullable; LoadUserNewsFeed passes them straight from its
     * params.
     */
    fun getUserNewsFeed(instId: String, userId: String, lastPostID: String?, isActivity: Boolean, isArchive: Boolean?): Single<PagedList<NewsFeedBaseItemModel>>
    /**
     * postsIDs is one String; LoadUserNewsFeedUpdates sends an empty string when it has none.
     */
    fun loadUserNewsFeedUpdates(instId: String, userId: String, postsIDs: String, isActivity: Boolean): Single<PagedList<NewsFeedBaseItemModel>>
    fun saveInstitutionNewsFeed(newsFeedResponse: String, instituteID: String): Completable
    fun getInstitutionNewsFeed(instId: String, lastPostID: String?, isArchive: Boolean?): Single<PagedList<NewsFeedBaseItemModel>>
    fun loadInstitutionNewsFeedUpdates(instId: String, postsIDs: String): Single<PagedList<NewsFeedBaseItemModel>>
    /**
     * Likes, comments and seen-by share one shape: content id, an Int content type, the
     * institution id and a page number; LoadNewsFeedPostSeenBy defaults the page to 1.
     */
    fun loadNewsFeedPostLikes(contentId: String, contentType: Int, institutionId: String, page: Int): Single<PagedList<UserModel>>
    fun loadNewsFeedPostComments(contentId: String, contentType: Int, institutionId: String, page: Int): Single<PagedList<CommentModel>>
    fun loadSeenByForPost(contentId: String, contentType: Int, institutionId: String, page: Int): Single<PagedList<UserModel>>
    /**
     * contentType is a String here, unlike the Int type the loaders above take.
     */
    fun likeNewsFeedPost(contentId: String, action: Boolean, institutionId: String, contentType: String): Single<Int>
    fun likeNewsFeedComment(contentId: String, action: Boolean, institutionId: String): Single<Int>
    fun addCommentToNewsFeedPost(contentId: String, type: Int, body: String, institutionId: String, attachments: List<MediaModel>): Single<NewsFeedCommentActionsModel>
    fun deleteNewsFeedComment(id: String): Single<NewsFeedCommentActionsModel>
    fun editNewsFeedComment(id: String, body: String): Single<BaseResult>
    fun loadNewsPostHistory(instituteID: String, postID: String): Single<List<UserModel>>
    fun deleteNewsFeed(newsfeedId: String): Single<BaseResult>
    /**
     * LoadPendingPosts calls this with the current institute id and nullable paging fields.
     */
    fun loadPendingPosts(institutionId: String, lastPostID: String?, isArchive: Boolean?): Single<PagedList<NewsFeedBaseItemModel>>
    /**
     * Rejecting takes a comment; publishing needs only the two ids, and PublishPendingPost may
     * send an empty newsfeedId.
     */
    fun rejectPendingPost(institutionId: String, newsfeedId: String, comment:String): Single<BaseResult>
    fun publishPendingPost(institutionId: String, newsfeedId: String): Single<BaseResult>
    fun loadPendingPostsCount(institutionId: String): Single<Int>
    fun loadInstitutionDraftCounts(instId: String): Single<DraftCountsBaseModel>
    fun loadInstitutionDrafts(instId: String, type: String?, page: Int): Single<PagedList<DraftBaseItemModel>>
    fun deleteDraftPosts(instId: String, deleteRequest: DeletedDraftRequest): Single<BaseResult>
    fun loadPost(id: String, institutionId: String): Single<NewsFeedBaseItemModel>
    fun editPost(request: AddPostRequest): Single<AddPostResult>
    fun addPost(request: AddPostRequest): Single<AddPostResult>

    /**
     * The one synchronous member, returning a plain Boolean; userID is nullable here.
     */
    fun hasNewsFeed(institutionID: String, type: Int, userID: String?): Boolean
    /**
     * The load and check members mirror each other, the check variants returning Single<Boolean>
     * instead of a page; only the institution check requires a non-null lastPostID.
     */
    fun loadNewUserNewsFeed(instId: String, userId: String, lastPostID: String?, isActivity: Boolean): Single<PagedList<NewsFeedBaseItemModel>>
    fun loadNewInstitutionNewsFeed(instId: String, lastPostID: String?): Single<PagedList<NewsFeedBaseItemModel>>
    fun checkForNewUserNewsFeed(institutionId: String, userId: String, lastPostID: String?, isActivity: Boolean): Single<Boolean>
    fun checkForNewInstitutionNewsFeed(institutionId: String, lastPostID: String): Single<Boolean>
}
