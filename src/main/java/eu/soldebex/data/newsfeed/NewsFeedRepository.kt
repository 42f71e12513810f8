/*
 * Implements the news-feed data source by combining a remote source with a local cache that share
 * the same interface. Most calls go straight to the remote source, while the save methods and
 * `hasNewsFeed` go only to the local one. Feed reads serve the first page from the cache when it
 * exists and is non-empty, and otherwise fetch it remotely and store it. Cached feeds are keyed by
 * institution, an integer type (0 institution, 1 user, 2 activity) and, for user feeds, the user
 * id. Each cache write runs synchronously inside `doOnSuccess` through `blockingAwait`, so the
 * caller receives the page only after the write finishes, and a failed write turns the returned
 * `Single` into an error.
 */
package eu.soldebex.data.newsfeed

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
import com.soldebex.domain.newsfeed.NewsFeedDataSource
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The remote source is where fresh data comes from; the local source only holds raw first-page
 * responses and answers whether one is stored.
 */
class NewsFeedRepository(private val remoteDataSource: NewsFeedDataSource,
                         private val localDataSource: NewsFeedDataSource) : NewsFeedDataSource {

    /**
     * Moderation actions go only to the remote source; no cached page is updated here.
     */
    override fun rejectPendingPost(institutionId: String, newsfeedId: String, comment: String): Single<BaseResult> {
        return remoteDataSource.rejectPendingPost(institutionId, newsfeedId, comment)
    }

    /**
     * These are the same local writes that the load methods perform after a successful remote
     * fetch; they store the raw response string, not parsed models.
     */
    override fun saveInstitutionNewsFeed(newsFeedResponse: String, instituteID: String): Completable {
        return localDataSource.saveInstitutionNewsFeed(newsFeedResponse, instituteID)
    }

    override fun saveUserNewsFeed(newsFeedResponse: String, instituteID: String, userID: String, type: Int): Completable {
        return localDataSource.saveUserNewsFeed(newsFeedResponse, instituteID, userID, type)
    }

    /**
     * The new-post checks ask only the remote source and never read or change the cache.
     */
    override fun checkForNewInstitutionNewsFeed(institutionId: String, lastPostID: String): Single<Boolean> {
        return remoteDataSource.checkForNewInstitutionNewsFeed(institutionId, lastPostID)
    }

    override fun checkForNewUserNewsFeed(institutionId: String, userId: String, lastPostID: String?, isActivity: Boolean): Single<Boolean> {
        return remoteDataSource.checkForNewUserNewsFeed(institutionId, userId, lastPostID, isActivity)
    }

    /**
     * Refreshes the cached institution first page only when the pagination meta asks for
     * replacement and the page is not archived. For example, `shouldReplace` true and `isArchive`
     * false saves the page, while `isArchive` true skips the save. Unlike
     * `loadInstitutionRemoteNewsFeed`, this does not check for empty data before writing.
     */
    override fun loadNewInstitutionNewsFeed(instId: String, lastPostID: String?): Single<PagedList<NewsFeedBaseItemModel>> =
            remoteDataSource.loadNewInstitutionNewsFeed(instId, lastPostID).doOnSuccess {
                if(it.paginationMeta.shouldReplace && !it.paginationMeta.isArchive)
                    localDataSource.saveInstitutionNewsFeed(it.firstPageResponse, instId).blockingAwait()
            }

    override fun loadNewUserNewsFeed(instId: String, userId: String, lastPostID: String?, isActivity: Boolean): Single<PagedList<NewsFeedBaseItemModel>> {
        // Local feed type: 2 for activity, 1 for user
        val type = if(isActivity) 2 else 1
        // This follows the same replace-unless-archived rule as the institution variant. The
        // computed type keeps activity and user feeds in separate cache entries for the same user.
        return remoteDataSource.loadNewUserNewsFeed(instId, userId, lastPostID, isActivity).doOnSuccess {
            if(it.paginationMeta.shouldReplace && !it.paginationMeta.isArchive)
                localDataSource.saveUserNewsFeed(it.firstPageResponse, instId, userId, type).blockingAwait()
        }

    }

    /**
     * This is a synchronous local lookup that the `get*` methods use to decide whether the cache
     * path is possible.
     */
    override fun hasNewsFeed(institutionID: String, type: Int, userID: String?): Boolean {
        return localDataSource.hasNewsFeed(institutionID, type, userID)
    }

    /**
     * Update batches for the given post ids come only from the remote source and are not written
     * to the cache.
     */
    override fun loadInstitutionNewsFeedUpdates(instId: String, postsIDs: String): Single<PagedList<NewsFeedBaseItemModel>> {
        return remoteDataSource.loadInstitutionNewsFeedUpdates(instId, postsIDs)
    }

    override fun loadUserNewsFeedUpdates(instId: String, userId: String, postsIDs: String, isActivity: Boolean): Single<PagedList<NewsFeedBaseItemModel>> {
        return remoteDataSource.loadUserNewsFeedUpdates(instId, userId, postsIDs, isActivity)
    }

    /**
     * Drafts, draft counts and draft deletion exist only remotely; nothing about drafts is cached.
     */
    override fun loadInstitutionDrafts(instId: String, type: String?, page: Int): Single<PagedList<DraftBaseItemModel>> {
        return remoteDataSource.loadInstitutionDrafts(instId, type, page)
    }

    override fun loadInstitutionDraftCounts(instId: String): Single<DraftCountsBaseModel> {
        return remoteDataSource.loadInstitutionDraftCounts(instId)
    }

    override fun deleteDraftPosts(instId: String, deleteRequest: DeletedDraftRequest):
            Single<BaseResult> {
        return remoteDataSource.deleteDraftPosts(instId, deleteRequest)
    }

    override fun loadNewsPostHistory(instituteID: String, postID: String): Single<List<UserModel>> =
            remoteDataSource.loadNewsPostHistory(instituteID, postID)

    override fun publishPendingPost(institutionId: String, newsfeedId: String): Single<BaseResult> {
        return remoteDataSource.publishPendingPost(institutionId, newsfeedId)
    }

    override fun loadPendingPosts(institutionId: String, lastPostID: String?, isArchive: Boolean?):
            Single<PagedList<NewsFeedBaseItemModel>> =
            remoteDataSource.loadPendingPosts(institutionId, lastPostID, isArchive)

    override fun loadPendingPostsCount(institutionId: String): Single<Int> =
            remoteDataSource.loadPendingPostsCount(institutionId)

    override fun addPost(request: AddPostRequest): Single<AddPostResult> {
        return remoteDataSource.addPost(request)
    }

    override fun editPost(request: AddPostRequest): Single<AddPostResult> {
        return remoteDataSource.editPost(request)
    }

    override fun loadPost(id: String, institutionId: String): Single<NewsFeedBaseItemModel> {
        return remoteDataSource.loadPost(id, institutionId)
    }

    /**
     * The cache holds only a first page, so any request with a `lastPostID` goes to the remote
     * source. With a null `lastPostID`: if a cache entry exists with 10 items, those are returned
     * without a network call; if the entry exists but its list is empty, the remote source is
     * used; if there is no entry, the remote source is used directly.
     */
    override fun getUserNewsFeed(instId: String, userId: String, lastPostID: String?, isActivity: Boolean,
                                 isArchive: Boolean?): Single<PagedList<NewsFeedBaseItemModel>> {
        // Local feed type: 2 for activity, 1 for user
        val type = if(isActivity) 2 else 1
        // `hasNewsFeed` runs when this method is called, not when the `Single` is subscribed, so
        // the branch is fixed at call time.
        return if (!localDataSource.hasNewsFeed(instId, type, userId) || lastPostID != null)
            loadRemoteUserNewsFeed(instId, userId, lastPostID, isActivity, isArchive, type)
        else{
            // An empty cached list falls back to the remote source, which in turn will not
            // overwrite the cache with another empty page.
            localDataSource.getUserNewsFeed(instId, userId, lastPostID, isActivity, isArchive).flatMap{
                if(it.data.isEmpty())
                    loadRemoteUserNewsFeed(instId, userId, lastPostID, isActivity, isArchive, type)
                else
                    Single.just(it)
            }
        }
    }

    /**
     * Caches the result only when all three conditions hold: it is the first page (`lastPostID` is
     * null), it is not archived, and it has data. A later page such as `lastPostID` "p9" is never
     * stored, so the cached entry always represents the top of the feed.
     */
    private fun loadRemoteUserNewsFeed(instId: String, userId: String, lastPostID: String?, isActivity: Boolean,
                                       isArchive: Boolean?, type: Int): Single<PagedList<NewsFeedBaseItemModel>> =
            remoteDataSource.getUserNewsFeed(instId, userId, lastPostID, isActivity, isArchive).doOnSuccess {
                if(lastPostID == null && !it.paginationMeta.isArchive && !it.data.isEmpty()){
                    localDataSource.saveUserNewsFeed(it.firstPageResponse, instId, userId,
                            type).blockingAwait()
                }
            }

    /**
     * This follows the same cache-or-remote rule as `getUserNewsFeed`, with a fixed type 0 and no
     * user id.
     */
    override fun getInstitutionNewsFeed(instId: String, lastPostID: String?, isArchive: Boolean?): Single<PagedList<NewsFeedBaseItemModel>> =
            // Local feed type 0 is the institution feed
            if(!localDataSource.hasNewsFeed(instId, 0, null) || lastPostID != null)
                loadInstitutionRemoteNewsFeed(instId, lastPostID, isArchive)
            else{
                localDataSource.getInstitutionNewsFeed(instId, lastPostID, isArchive).flatMap{
                    if(it.data.isEmpty())
                        loadInstitutionRemoteNewsFeed(instId, lastPostID, isArchive)
                    else
                        Single.just(it)
                }
            }

    private fun loadInstitutionRemoteNewsFeed(instId: String, lastPostID: String?, isArchive: Boolean?): Single<PagedList<NewsFeedBaseItemModel>> =
            remoteDataSource.getInstitutionNewsFeed(instId, lastPostID, isArchive).doOnSuccess {
                // This uses the same three-way condition as the user variant. An empty first page
                // leaves any existing cache entry untouched.
                if(lastPostID == null && !it.paginationMeta.isArchive && !it.data.isEmpty()){
                    localDataSource.saveInstitutionNewsFeed(it.firstPageResponse, instId).blockingAwait()
                }
            }

    /**
     * Deletions, likes and like, seen-by and comment listings go only to the remote source, so a
     * cached first page can differ from the server until it is next replaced.
     */
    override fun deleteNewsFeed(newsfeedId: String): Single<BaseResult> {
        return remoteDataSource.deleteNewsFeed(newsfeedId)
    }

    override fun likeNewsFeedPost(contentId: String, action: Boolean,
                                  institutionId: String, contentType: String): Single<Int> {
        return remoteDataSource.likeNewsFeedPost(contentId, action, institutionId, contentType)
    }

    override fun likeNewsFeedComment(contentId: String, action: Boolean,
                                     institutionId: String): Single<Int> {
        return remoteDataSource.likeNewsFeedComment(contentId, action, institutionId)
    }

    override fun loadNewsFeedPostLikes(contentId: String, contentType: Int, institutionId: String,
                                       page: Int): Single<PagedList<UserModel>> {
        return remoteDataSource.loadNewsFeedPostLikes(contentId, contentType, institutionId, page)
    }

    override fun loadSeenByForPost(contentId: String, contentType: Int, institutionId: String,
                                       page: Int): Single<PagedList<UserModel>> {
        return remoteDataSource.loadSeenByForPost(contentId, contentType, institutionId, page)
    }

    override fun loadNewsFeedPostComments(contentId: String, contentType: Int, institutionId: String,
                                          page: Int): Single<PagedList<CommentModel>> {
        return remoteDataSource.loadNewsFeedPostComments(contentId, contentType, institutionId, page)
    }

    /**
     * Comment creation, editing and deletion are forwarded unchanged, attachments included, with
     * no local bookkeeping.
     */
    override fun addCommentToNewsFeedPost(contentId: String, type: Int, body: String, institutionId: String, attachments: List<MediaModel>): Single<NewsFeedCommentActionsModel> {
        return remoteDataSource.addCommentToNewsFeedPost(contentId, type,  body, institutionId, attachments)
    }

    override fun editNewsFeedComment(id: String, body: String): Single<BaseResult> {
        return remoteDataSource.editNewsFeedComment(id, body)
    }

    override fun deleteNewsFeedComment(id: String): Single<NewsFeedCommentActionsModel> {
        return remoteDataSource.deleteNewsFeedComment(id)
    }

}
