/*
 * Serves the news feed from raw JSON responses cached in Prefs rather than from the network. The
 * save methods store a response string keyed by source type, institution and optional user. The
 * get methods read that string back, parse it with Gson into a BaseResponse of remote items, and
 * convert items and pagination meta through the two injected mappers. They then return everything
 * as a single PagedList. All prefs work is wrapped in Completable.fromAction or
 * Single.fromCallable, so nothing is read or written until subscription, and exceptions such as
 * Gson parse errors arrive as onError on the returned stream.
 */
package eu.soldebex.data.newsfeed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AddPostRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.DeletedDraftRequest
import com.soldebex.domain.entities.DraftBaseItemModel
import com.soldebex.domain.entities.DraftCountsBaseModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.newsfeed.NewsFeedDataSource
import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.NewsFeedItemModelRemote
import eu.soldebex.data.entities.RemoteMeta
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The mappers turn Gson-parsed remote models into domain models. Prefs is public and is the only
 * storage this class touches.
 */
class NewsFeedLocalDataSource(
    val prefs: Prefs,
    private val newsFeedPostItemRemoteModelMapper: ModelMapper<NewsFeedItemModelRemote, NewsFeedBaseItemModel>,
    private val paginationMetaRemoteMapper: ModelMapper<RemoteMeta, MetaModel>
) : NewsFeedDataSource {

    /**
     * Prefs takes the source type first, so the arguments are reordered here rather than passed in
     * interface order.
     */
    override fun hasNewsFeed(institutionID: String, sourceType: Int, userID: String?): Boolean {
        return prefs.hasNewsFeed(sourceType, institutionID, userID)
    }

    override fun saveInstitutionNewsFeed(newsFeedResponse: String, instituteID: String): Completable {
        // Institution feeds are always stored under source type 0 with a null user, so one
        // institution has one cached feed regardless of the caller.
        return Completable.fromAction { prefs.saveNewsFeed(0, instituteID, newsFeedResponse, null) }
    }

    override fun saveUserNewsFeed(
        newsFeedResponse: String,
        instituteID: String,
        userID: String,
        sourceType: Int
    ): Completable {
        // Stored with the caller's source type and user, while getUserNewsFeed reads by the
        // isActivity flag instead. How that flag relates to the stored source type is decided
        // inside Prefs.
        return Completable.fromAction { prefs.saveNewsFeed(sourceType, instituteID, newsFeedResponse, userID) }
    }

    /**
     * Returns the whole cached response as one page; there is no paging through the cache here.
     */
    override fun getInstitutionNewsFeed(
        instId: String,
        lastPostID: String?,
        isArchive: Boolean?
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        // fromCallable defers the prefs read and parse until subscription, so this can be
        // scheduled off the main thread.
        return Single.fromCallable {
            val newsFeedResponse: String? = prefs.getInstitutionNewsFeed(instId)
            // The anonymous TypeToken subclass keeps the full nested generic type at runtime.
            // Without it, erasure would leave Gson unable to know that the list holds
            // NewsFeedItemModelRemote and not plain maps.
            val type = object : TypeToken<BaseResponse<List<NewsFeedItemModelRemote?>?>?>() {}.type
            val response: BaseResponse<List<NewsFeedItemModelRemote?>?> =
                Gson().fromJson<BaseResponse<List<NewsFeedItemModelRemote?>?>>(newsFeedResponse, type)
            // Falls back to default pagination meta when none is stored
            val paginationMetaModel =
                response.meta?.mapFromWith(paginationMetaRemoteMapper) ?: MetaModel()

            // This overwrites whatever source type the mapper produced, so every page from this
            // method reports source type 0.
            paginationMetaModel.sourceType = 0
            val resultBuilder = PagedList.Builder<NewsFeedBaseItemModel>()
            // Null entries are dropped before mapping, and a missing data list becomes an empty
            // list. For example, stored data [a, null, b] yields two items, and a response with no
            // data field yields an empty page rather than an error.
            val newsFeedList: List<NewsFeedBaseItemModel> = response.data?.filterNotNull()?.mapFromWith(newsFeedPostItemRemoteModelMapper)
                .orEmpty()
            // The raw stored string travels with the parsed page as its first-page response,
            // alongside the parsed items and meta.
            val result: PagedList<NewsFeedBaseItemModel> = resultBuilder.data(newsFeedList)
                .paginationMeta(paginationMetaModel)
                .firstPageResponse(newsFeedResponse.orEmpty())
                .build()
            return@fromCallable result
        }
    }

    override fun getUserNewsFeed(
        instId: String,
        userId: String,
        lastPostID: String?,
        isActivity: Boolean,
        isArchive: Boolean?
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        return Single.fromCallable {
            // The user feed is looked up by institution, user and activity flag, mirroring the
            // keys used by saveUserNewsFeed and hasNewsFeed.
            val newsFeedResponse: String? = prefs.getUserNewsFeed(instId, userId, isActivity)
            // The same TypeToken shape as the institution feed is used, because both caches hold
            // the same BaseResponse JSON format.
            val type = object : TypeToken<BaseResponse<List<NewsFeedItemModelRemote?>?>?>() {}.type
            val response: BaseResponse<List<NewsFeedItemModelRemote?>?> =
                Gson().fromJson<BaseResponse<List<NewsFeedItemModelRemote?>?>>(newsFeedResponse, type)
            // Falls back to default pagination meta when none is stored
            val paginationMetaModel =
                response.meta?.mapFromWith(paginationMetaRemoteMapper) ?: MetaModel()

            paginationMetaModel.sourceType = 0
            val resultBuilder =
                PagedList.Builder<NewsFeedBaseItemModel>()
            // Null-filtering and the empty fallback match the institution path. For instance, a
            // stored list of three entries with one null maps to two domain items.
            val newsFeedList: kotlin.collections.List<NewsFeedBaseItemModel> =
                response.data?.filterNotNull()?.mapFromWith(newsFeedPostItemRemoteModelMapper)
                    .orEmpty()
            // Like the institution path, the page carries the raw cached string plus the parsed
            // items and meta.
            val result: PagedList<NewsFeedBaseItemModel> = resultBuilder.data(newsFeedList)
                .paginationMeta(paginationMetaModel)
                .firstPageResponse(newsFeedResponse.orEmpty())
                .build()
            return@fromCallable result
        }
    }

    override fun loadNewInstitutionNewsFeed(
        instId: String,
        lastPostID: String?
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        TODO("not implemented")
    }

    override fun loadNewUserNewsFeed(
        instId: String,
        userId: String,
        lastPostID: String?,
        isActivity: Boolean
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        TODO("not implemented")
    }

    override fun checkForNewInstitutionNewsFeed(institutionId: String, lastPostID: String): Single<Boolean> {
        TODO("not implemented")
    }

    override fun checkForNewUserNewsFeed(
        institutionId: String,
        userId: String,
        lastPostID: String?,
        isActivity: Boolean
    ): Single<Boolean> {
        TODO("not implemented")
    }

    override fun loadInstitutionNewsFeedUpdates(
        instId: String,
        postsIDs: String
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        TODO("not implemented")
    }

    override fun loadUserNewsFeedUpdates(
        instId: String,
        userId: String,
        postsIDs: String,
        isActivity: Boolean
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        TODO("not implemented")
    }

    override fun loadInstitutionDrafts(
        instId: String,
        lastPostID: String?,
        page: Int,
    ): Single<PagedList<DraftBaseItemModel>> {
        TODO("Not yet implemented")
    }

    override fun loadInstitutionDraftCounts(instId: String): Single<DraftCountsBaseModel> {
        TODO("Not yet implemented")
    }

    override fun deleteDraftPosts(instId: String, deleteRequest: DeletedDraftRequest): Single<BaseResult> {
        TODO("Not yet implemented")
    }

    override fun loadNewsPostHistory(
        instituteID: String,
        postID: String
    ): Single<List<UserModel>> {
        TODO("not implemented")
    }

    override fun rejectPendingPost(
        institutionId: String,
        newsfeedId: String,
        comment: String
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun publishPendingPost(institutionId: String, newsfeedId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun loadPendingPosts(
        institutionId: String,
        lastPostID: String?,
        isArchive: Boolean?
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        TODO("not implemented")
    }

    override fun loadPendingPostsCount(institutionId: String): Single<Int> {
        TODO("not implemented")
    }

    override fun loadPost(id: String, institutionId: String): Single<NewsFeedBaseItemModel> {
        TODO("not implemented")
    }

    override fun editNewsFeedComment(id: String, body: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun deleteNewsFeedComment(id: String): Single<NewsFeedCommentActionsModel> {
        TODO("not implemented")
    }

    override fun addCommentToNewsFeedPost(
        contentId: String,
        contentType: Int,
        body: String,
        institutionId: String,
        attachments: List<MediaModel>
    ): Single<NewsFeedCommentActionsModel> {
        TODO("not implemented")
    }

    override fun loadNewsFeedPostComments(
        contentId: String,
        contentType: Int,
        institutionId: String,
        page: Int
    ): Single<PagedList<CommentModel>> {
        TODO("not implemented")
    }

    override fun likeNewsFeedPost(
        contentId: String,
        action: Boolean,
        institutionId: String,
        contentType: String
    ): Single<Int> {
        TODO("not implemented")
    }

    override fun likeNewsFeedComment(contentId: String, action: Boolean, institutionId: String): Single<Int> {
        TODO("not implemented")
    }

    override fun loadNewsFeedPostLikes(
        contentId: String,
        contentType: Int,
        institutionId: String,
        page: Int
    ): Single<PagedList<UserModel>> {
        TODO("not implemented")
    }

    override fun loadSeenByForPost(
        contentId: String,
        contentType: Int,
        institutionId: String,
        page: Int
    ): Single<PagedList<UserModel>> {
        TODO("not implemented")
    }

    override fun deleteNewsFeed(newsfeedId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun addPost(request: AddPostRequest): Single<AddPostResult> {
        TODO("not implemented")
    }

    override fun editPost(request: AddPostRequest): Single<AddPostResult> {
        TODO("not implemented")
    }

}
