/*
 * Implements the news feed data source against a remote API. Each method builds a request for
 * NewsFeedApi, hands the resulting Single to the inherited callSingle, and converts the response
 * envelope into domain models through injected mappers. Null data, meta or message is replaced by
 * an empty list, a default model, zero or an empty string. Full feed loads write the current UTC
 * time into a Prefs check slot keyed by check type, institution and optional user, and update
 * loads read that slot first so the server only reports changes since then. The two full feed
 * loaders receive raw JSON, parse it with Gson themselves and keep the raw text on the result.
 */
package eu.soldebex.data.newsfeed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AddPostRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.DeletedDraftRequest
import com.soldebex.domain.entities.DraftBaseItemModel
import com.soldebex.domain.entities.DraftCountsBaseModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PostAuthor
import com.soldebex.domain.entities.RejectNewsFeedPostRemoteModel
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.newsfeed.NewsFeedDataSource
import eu.soldebex.core.domain.date.nowInUTC
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.lang.toInt
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.AddCommentRequest
import eu.soldebex.data.entities.AddEditPostRemoteRequest
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.CommentModelRemote
import eu.soldebex.data.entities.CommentsPageRemote
import eu.soldebex.data.entities.DraftItemModelRemote
import eu.soldebex.data.entities.InstitutionDraftCountsRemoteResponse
import eu.soldebex.data.entities.LikeRequest
import eu.soldebex.data.entities.NewsFeedItemModelRemote
import eu.soldebex.data.entities.RemoteMeta
import eu.soldebex.data.entities.UserModelRemote
import eu.soldebex.data.entities.UsersListPage
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Each remote response shape has its own injected mapper, so a change to one response format
 * belongs in its mapper rather than here. The pagination meta mapper is shared by every paged
 * feed, pending and draft loader.
 */
class NewsFeedRemoteDataSource(
    private val newsFeedApi: NewsFeedApi,
    private val userListRemoteModelMapper: UniModelMapper<in UsersListPage, PagedList<UserModel>>,
    private val commentRemoteModelMapper: ModelMapper<CommentModelRemote, CommentModel>,
    internal val newsFeedPostItemRemoteModelMapper: ModelMapper<NewsFeedItemModelRemote, NewsFeedBaseItemModel>,
    private val newsFeedCommentsPagedListMapper: UniModelMapper<in CommentsPageRemote, PagedList<CommentModel>>,
    internal val paginationMetaRemoteMapper: ModelMapper<RemoteMeta, MetaModel>,
    private val mediaRemoteMapper: ModelMapper<MediaModelRemote, MediaModel>,
    private val dateTimeParser: DateTimeParser,
    internal val prefs: Prefs,
    private val draftPostItemRemoteModelMapper: ModelMapper<DraftItemModelRemote, DraftBaseItemModel>,
    private val draftCountsRemoteMapper: ModelMapper<InstitutionDraftCountsRemoteResponse, DraftCountsBaseModel>,
    private var userModelRemoteMapper: ModelMapper<UserModelRemote, UserModel>
) : BaseRemoteDataSource(), NewsFeedDataSource {

    /**
     * Sends the reviewer's comment inside a RejectNewsFeedPostRemoteModel body and reduces the
     * response to a BaseResult that carries only the server message.
     */
    override fun rejectPendingPost(institutionId: String, newsfeedId: String, comment: String): Single<BaseResult> {
        return callSingle(
            newsFeedApi.rejectPendingPost(
                institutionId,
                newsfeedId,
                RejectNewsFeedPostRemoteModel.Builder()
                    .comment(comment)
                    .build()
            ).flatMap {
                // A missing message becomes an empty string, so the BaseResult is built even when
                // the server sends no text.
                Single.just(BaseResult.Builder().message(it.message ?: "").build())
            }
        )
    }

    override fun saveInstitutionNewsFeed(newsFeedResponse: String, instituteID: String): Completable {
        TODO("not implemented")
    }

    override fun saveUserNewsFeed(
        newsFeedResponse: String,
        instituteID: String,
        userID: String,
        request: Int
    ): Completable {
        TODO("not implemented")
    }

    /**
     * Asks whether the institution feed has posts newer than lastPostID; the id is converted with
     * toInt before it is sent.
     */
    override fun checkForNewInstitutionNewsFeed(
        institutionId: String,
        lastPostID: String
    ): Single<Boolean> {
        return callSingle(
            newsFeedApi.checkForInstitutionNewsFeed(
                institutionId,
                lastPostID.toInt()
            ).flatMap {
                // An absent data block counts as no new posts, so a response without data yields
                // false rather than an error.
                Single.just(it.data?.hasNewData ?: false)
            }
        )
    }

    /**
     * Same check for a single user's feed, where isActivity selects the activity feed. A null
     * lastPostID is passed through to the API as null.
     */
    override fun checkForNewUserNewsFeed(
        institutionId: String,
        userId: String,
        lastPostID: String?,
        isActivity: Boolean
    ): Single<Boolean> {
        return callSingle(
            newsFeedApi.checkForUserNewsFeed(
                institutionId,
                userId,
                isActivity.toInt(),
                lastPostID?.toInt()
            ).flatMap {
                Single.just(it.data?.hasNewData ?: false)
            }
        )
    }

    /**
     * Loads posts newer than lastPostID for the institution feed and wraps them, with their
     * pagination meta, in a PagedList.
     */
    override fun loadNewInstitutionNewsFeed(
        instId: String,
        lastPostID: String?
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        return callSingle(
            newsFeedApi.loadNewInstitutionNewsFeed(instId, lastPostID?.toInt())
                .flatMap { response ->
                    Single.fromCallable {
                        // Missing meta falls back to a default MetaModel and missing data to an
                        // empty list, so the PagedList is built even from an empty response body.
                        val metaData = response.meta?.let {
                            it.mapFromWith(paginationMetaRemoteMapper)
                        } ?: MetaModel()

                        PagedList.Builder<NewsFeedBaseItemModel>()
                            .data(response.data?.mapFromWith(newsFeedPostItemRemoteModelMapper)
                                ?: emptyList())
                            .paginationMeta(metaData).build()
                    }
                }
        )
    }

    /**
     * User or activity counterpart of loadNewInstitutionNewsFeed. Like the institution version, it
     * neither reads nor writes the stored check time.
     */
    override fun loadNewUserNewsFeed(
        instId: String,
        userId: String,
        lastPostID: String?,
        isActivity: Boolean
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        return callSingle(
            newsFeedApi.loadNewUserNewsFeed(
                instId,
                userId,
                isActivity.toInt(),
                lastPostID?.toInt()
            )
                .flatMap { response ->
                    Single.fromCallable {
                        val metaData = response.meta?.let {
                            it.mapFromWith(paginationMetaRemoteMapper)
                        } ?: MetaModel()
                        PagedList.Builder<NewsFeedBaseItemModel>()
                            .data(response.data?.mapFromWith(
                                newsFeedPostItemRemoteModelMapper) ?: emptyList())
                            .paginationMeta(metaData).build()
                    }
                }
        )
    }

    override fun hasNewsFeed(
        institutionID: String,
        type: Int,
        userID: String?
    ): Boolean {
        TODO("not implemented")
    }

    /**
     * Fetches changes to posts already shown. postsIDs names the posts to refresh, and the stored
     * check time bounds how far back the server looks.
     */
    override fun loadInstitutionNewsFeedUpdates(
        instId: String,
        postsIDs: String
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        // Check type 0 with a null user is the institution slot, the same one
        // getInstitutionNewsFeed writes, so a full load resets the window for the next update
        // call.
        val lastSyncTime = prefs.lastCheckTime(0, instId, null)
        // When no time is stored, -1 is passed for both arguments of convertToServerDateTime.
        // Institute time is explicitly not applied here.
        return callSingle(
            newsFeedApi.checkForInstitutionNewsFeedUpdates(
                instId,
                dateTimeParser.convertToServerDateTime(
                    lastSyncTime ?: -1L, lastSyncTime ?: -1L, DateTimeParser.TimeOptions(
                        applyInstituteTime = false
                    )
                ), postsIDs
            ).flatMap { response ->
                prefs.saveLastCheckTime(0, instId, nowInUTC(), null)
                // The new check time is saved as soon as flatMap receives the response, before the
                // list is mapped, so the next update call starts from this response's time.
                Single.fromCallable {
                    val metaData = response.meta?.let {
                        it.mapFromWith(paginationMetaRemoteMapper)
                    } ?: MetaModel()

                    PagedList.Builder<NewsFeedBaseItemModel>()
                        .data(response.data?.mapFromWith(newsFeedPostItemRemoteModelMapper)
                            ?: emptyList())
                        .paginationMeta(metaData).build()
                }
            }
        )
    }

    /**
     * Same update flow for the user or activity feed. The check slot is chosen from isActivity and
     * also keyed by userId.
     */
    override fun loadUserNewsFeedUpdates(
        instId: String,
        userId: String,
        postsIDs: String,
        isActivity: Boolean
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        // Check type stored in prefs: 0 institution feed, 1 user feed, 2 activity feed
        val checkType = if (isActivity) {
            2
        } else {
            1
        }
        // Example: with isActivity true this reads slot 2 for this institution and user.
        // getUserNewsFeed writes that same slot when isActivity is true, so the two stay in step.
        val lastSyncTime = prefs.lastCheckTime(checkType, instId, userId)
        // No TimeOptions are passed here, unlike the institution variant, so the two-argument form
        // of the parser call applies.
        return callSingle(
            newsFeedApi.checkForUserNewsFeedUpdates(
                instId, userId, isActivity.toInt(),
                dateTimeParser.convertToServerDateTime(lastSyncTime ?: -1L,
                    lastSyncTime ?: -1L), postsIDs
            ).flatMap { response ->
                Single.fromCallable {
                    // Here the new check time is saved inside the callable, together with the
                    // mapping, rather than directly in the flatMap lambda as in the institution
                    // variant.
                    prefs.saveLastCheckTime(checkType, instId, nowInUTC(), userId)
                    val metaData = response.meta?.let {
                        it.mapFromWith(paginationMetaRemoteMapper)
                    } ?: MetaModel()

                    PagedList.Builder<NewsFeedBaseItemModel>()
                        .data(response.data?.mapFromWith(newsFeedPostItemRemoteModelMapper)
                            ?: emptyList())
                        .paginationMeta(metaData).build()
                }
            }
        )
    }

    /**
     * Loads one page of institution drafts and forwards both lastPostId and page. lastPostId is
     * sent as text, while the feed loaders convert their ids with toInt.
     */
    override fun loadInstitutionDrafts(
        instId: String,
        lastPostId: String?,
        page: Int
    ): Single<PagedList<DraftBaseItemModel>> {
        return callSingle(
            newsFeedApi.loadInstituteDrafts(instId, lastPostId, page)
                .flatMap { response ->
                    Single.fromCallable {
                        // Drafts use their own item mapper but share the pagination meta fallback
                        // and mapper with the feeds.
                        val metaData = response.meta?.mapFromWith(paginationMetaRemoteMapper)
                            ?: MetaModel()

                        PagedList.Builder<DraftBaseItemModel>()
                            .data(
                                response
                                    .data?.mapFromWith(draftPostItemRemoteModelMapper)
                                    ?: emptyList()
                            )
                            .paginationMeta(metaData)
                            .build()
                    }
                }
        )
    }

    /**
     * Returns draft counts for the institution, using a default DraftCountsBaseModel when the
     * response carries no data.
     */
    override fun loadInstitutionDraftCounts(instId: String): Single<DraftCountsBaseModel> {
        return callSingle(
            newsFeedApi.loadInstitutionDraftCount(instId)
                .flatMap {
                    Single.just(
                        it.data?.mapFromWith(draftCountsRemoteMapper)
                            ?: DraftCountsBaseModel()
                    )
                }
        )
    }

    /**
     * Deletes either all drafts or the listed ones. The allDrafts flag, the id list and the draft
     * type are forwarded as separate arguments.
     */
    override fun deleteDraftPosts(
        instId: String,
        deleteRequest: DeletedDraftRequest
    ): Single<BaseResult> {
        // A null draftIds list is sent as null; otherwise the ids are joined into one string by
        // toWithoutSpaceCommaSeparated.
        return callSingle(
            newsFeedApi.deleteDraft(
                instId, deleteRequest.allDrafts,
                deleteRequest
                    .draftIds?.toWithoutSpaceCommaSeparated(),
                deleteRequest.type
            ).flatMap {
                Single.just(BaseResult.Builder().message(it.message ?: "").build())
            }
        )
    }

    /**
     * Returns the users recorded in a post's history, mapped with userModelRemoteMapper; a
     * response without data gives an empty list.
     */
    override fun loadNewsPostHistory(instituteID: String, postID: String): Single<List<UserModel>> {
        return callSingle(
            newsFeedApi.loadPostHistory(instituteID, postID)
                .flatMap {
                    Single.just(
                        it.data?.mapFromWith(userModelRemoteMapper)
                            ?: emptyList()
                    )
                }
        )
    }

    /**
     * Approves a pending post. As with rejection, only the server message is carried into the
     * BaseResult.
     */
    override fun publishPendingPost(
        institutionId: String,
        newsfeedId: String
    ): Single<BaseResult> {
        return callSingle(
            newsFeedApi.publishPendingPost(
                institutionId,
                newsfeedId
            ).flatMap {
                Single.just(BaseResult.Builder().message(it.message ?: "").build())
            }
        )
    }

    /**
     * Loads pending posts for moderation. isArchive is nullable and passed through unchanged, null
     * included, and lastPostID goes through toInt as in the feed loaders.
     */
    override fun loadPendingPosts(
        institutionId: String, lastPostID: String?, isArchive: Boolean?
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        return callSingle(
            newsFeedApi.loadInstitutionPendingPost(institutionId, lastPostID?.toInt(), isArchive)
                .flatMap { response ->
                    Single.fromCallable {
                        val metaData = response.meta?.let { it.mapFromWith(paginationMetaRemoteMapper) } ?: MetaModel()
                        PagedList.Builder<NewsFeedBaseItemModel>()
                            .data(
                                response.data?.mapFromWith(newsFeedPostItemRemoteModelMapper)
                                    ?: emptyList()
                            )
                            .paginationMeta(metaData)
                            .build()
                    }
                }
        )
    }

    /**
     * A response without data reports zero pending posts.
     */
    override fun loadPendingPostsCount(institutionId: String): Single<Int> {
        return callSingle(
            newsFeedApi.loadInstitutionPendingPostsCount(institutionId).flatMap {
                Single.just(it.data?.pendingCount ?: 0)
            }
        )
    }


    /**
     * Creates a post from the domain request converted by mapAddEditPostRequest. It returns the
     * post as mapped from the response, flagged as new; if the response has no data, an empty
     * NewsFeedBaseItemModel is used.
     */
    override fun addPost(request: AddPostRequest): Single<AddPostResult> {
        return callSingle(newsFeedApi.addPost(request.mapAddEditPostRequest())
            .flatMap { response ->
                Single.just(
                    AddPostResult.Builder()
                        .message(response.message ?: "")
                        .isNewPost(true)
                        .post(
                            response.data?.mapFromWith(newsFeedPostItemRemoteModelMapper)
                                ?: NewsFeedBaseItemModel()
                        )
                        .build()
                )
            })
    }

    /**
     * Differs from addPost in three ways: it uses the edit endpoint, passes request.postId as the
     * target, and sets isNewPost to false. The request conversion and fallbacks are the same.
     */
    override fun editPost(request: AddPostRequest): Single<AddPostResult> {
        return callSingle(newsFeedApi.editPost(request.postId, request.mapAddEditPostRequest())
            .flatMap { response ->
                logDebug(this, "Post editted")
                Single.just(
                    AddPostResult.Builder()
                        .message(response.message ?: "")
                        .isNewPost(false)
                        .post(
                            response.data?.mapFromWith(newsFeedPostItemRemoteModelMapper)
                                ?: NewsFeedBaseItemModel()
                        )
                        .build()
                )
            })
    }

    /**
     * Fetches one post by id within an institution. Absent data yields a default
     * NewsFeedBaseItemModel rather than an error, so callers receive an empty item in that case.
     */
    override fun loadPost(id: String, institutionId: String): Single<NewsFeedBaseItemModel> {
        return callSingle(
            newsFeedApi.getPost(
                id,
                institutionId
            ).flatMap {
                Single.just(
                    it.data?.mapFromWith(newsFeedPostItemRemoteModelMapper)
                        ?: NewsFeedBaseItemModel()
                )
            })
    }

    /**
     * Loads a full page of the user or activity feed. The API returns raw JSON text, which is
     * parsed here so that the same text can also be attached to the PagedList.
     */
    override fun getUserNewsFeed(
        instId: String,
        userId: String,
        lastPostID: String?,
        isActivity: Boolean,
        isArchive: Boolean?
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        return callSingle(
            newsFeedApi.getUserNewsFeed(
                instId,
                userId,
                isActivity.toInt(),
                lastPostID?.toInt(), isArchive
            )
                .flatMap { json ->
                    Single.fromCallable {
                        // Records the load time in the slot for this feed (2 for activity, 1 for
                        // user), which loadUserNewsFeedUpdates reads on its next call.
                        prefs.saveLastCheckTime(if (isActivity) 2 else 1, instId, nowInUTC(), userId)
                        // The anonymous TypeToken subclass keeps the full generic
                        // BaseResponse<List<NewsFeedItemModelRemote>> type at runtime. A plain
                        // class reference would lose it to erasure, and Gson could not then build
                        // typed list items.
                        val type = object :
                            TypeToken<BaseResponse<List<NewsFeedItemModelRemote>>>() {}.type
                        // A new Gson instance is created on each call. Parsing runs inside
                        // fromCallable, so a JsonSyntaxException on malformed text surfaces as an
                        // error of the returned Single.
                        val response = Gson().fromJson<BaseResponse<List<NewsFeedItemModelRemote>>>(json, type)
                        val metaData = response.meta?.let {
                            it.mapFromWith(paginationMetaRemoteMapper)
                        } ?: MetaModel()

                        // Besides the mapped items and meta, firstPageResponse carries the
                        // unparsed JSON exactly as received.
                        PagedList.Builder<NewsFeedBaseItemModel>()
                            .data(
                                response.data?.mapFromWith(newsFeedPostItemRemoteModelMapper)
                                    ?: emptyList()
                            )
                            .paginationMeta(metaData)
                            .firstPageResponse(json)
                            .build()
                    }
                }
        )
    }

    /**
     * Institution counterpart of getUserNewsFeed. It writes check slot 0 with no user, which is
     * the slot loadInstitutionNewsFeedUpdates reads.
     */
    override fun getInstitutionNewsFeed(
        instId: String,
        lastPostID: String?,
        isArchive: Boolean?
    ): Single<PagedList<NewsFeedBaseItemModel>> {
        return callSingle(
            newsFeedApi.getInstitutionNewsFeed(
                instId,
                lastPostID?.toInt(), isArchive
            )
                .flatMap { json ->
                    Single.fromCallable {
                        prefs.saveLastCheckTime(0, instId, nowInUTC(), null)
                        val type = object :
                            TypeToken<BaseResponse<List<NewsFeedItemModelRemote>>>() {}.type
                        val response = Gson().fromJson<BaseResponse<List<NewsFeedItemModelRemote>>>(json, type)
                        val metaData = response.meta?.let {
                            it.mapFromWith(paginationMetaRemoteMapper)
                        } ?: MetaModel()

                        PagedList.Builder<NewsFeedBaseItemModel>()
                            .data(
                                response.data?.mapFromWith(newsFeedPostItemRemoteModelMapper)
                                    ?: emptyList()
                            )
                            .paginationMeta(metaData)
                            .firstPageResponse(json)
                            .build()
                    }
                }
        )
    }

    /**
     * Converts the domain post request into the remote body. Recipients and author are reduced to
     * their ids, the author type and each attachment's file type become the API's string codes,
     * and the other fields are copied unchanged.
     */
    private fun AddPostRequest.mapAddEditPostRequest(): AddEditPostRemoteRequest {
        return AddEditPostRemoteRequest.Builder()
            .instituteId(instituteId)
            .body(body)
            .recipients(recipients.map { it.id })
            .authorId(author.id)
            .authorType(author.type.mapAuthorType())
            .attachments(
                attachments
                    .map { media ->
                        MediaModelRemote(
                            id = media.id,
                            name = media.name,
                            fileType = media.fileType.mapFileType(),
                            url = media.url,
                            mimeType = media.mimeType,
                            thumbnailUrl = media.thumbnailUrl
                        )
                    }
            )
            .isZoomMeeting(isZoomMeeting)
            .inspirationIDs(inspirationIDs)
            .isCommentsEnabled(isCommentsEnabled)
            .curriculums(postCurriculums)
            .isDraft(isDraft)
            .build()
    }

    /**
     * Because this when is an expression with no else branch, adding a PostAuthor.Type constant
     * stops compilation until it is mapped here. UNKNOWN is sent as an empty string.
     */
    private fun PostAuthor.Type.mapAuthorType(): String {
        return when (this) {
            PostAuthor.Type.UNKNOWN -> ""
            PostAuthor.Type.CLASS -> "class"
            PostAuthor.Type.INSTITUTE -> "institution"
            PostAuthor.Type.PERSON -> "person"
        }
    }

    /**
     * Translates the domain integer file type to the matching remote string constant. A code that
     * matches none of the image, video or document constants becomes an empty string instead of
     * throwing.
     */
    private fun Int.mapFileType(): String {
        return when (this) {
            MediaModel.FILE_TYPE_IMAGE -> MediaModelRemote.FILE_TYPE_IMAGE
            MediaModel.FILE_TYPE_VIDEO -> MediaModelRemote.FILE_TYPE_VIDEO
            MediaModel.FILE_TYPE_DOCUMENT -> MediaModelRemote.FILE_TYPE_DOCUMENT
            else -> ""
        }
    }

    /**
     * Deletes a post by its id alone, with no institution argument, and returns the server
     * message.
     */
    override fun deleteNewsFeed(newsfeedId: String): Single<BaseResult> {
        return callSingle(
            newsFeedApi.deleteNewsFeed(
                newsfeedId
            ).flatMap {
                Single.just(BaseResult.Builder().message(it.message ?: "").build())
            }
        )
    }

    /**
     * Likes or unlikes content of the given contentType, with action converted by toInt. The
     * result is the new like total, or 0 when the response has no data.
     */
    override fun likeNewsFeedPost(
        contentId: String,
        action: Boolean,
        institutionId: String,
        contentType: String
    ): Single<Int> {
        return callSingle(
            newsFeedApi.likeNewsFeed(
                LikeRequest
                    .Builder()
                    .contentType(contentType)
                    .contentID(contentId)
                    .action(action.toInt())
                    .build()
            ).flatMap {
                Single.just(it.data?.totalLikes ?: 0)
            }
        )
    }

    /**
     * Comment variant of the like call, with the content type fixed to the literal comment; it
     * also returns the new total or 0.
     */
    override fun likeNewsFeedComment(
        contentId: String,
        action: Boolean,
        institutionId: String
    ): Single<Int> {
        return callSingle(
            newsFeedApi.likeNewsFeed(
                LikeRequest.Builder()
                    .contentType("comment")
                    .contentID(contentId)
                    .action(action.toInt())
                    .build()
            ).flatMap {
                Single.just(it.data?.totalLikes ?: 0)
            }
        )
    }

    /**
     * Loads one page of users who liked the content. The integer contentType is converted by
     * mapNewsFeedPostType into the value the API receives, and a missing data block becomes an
     * empty PagedList.
     */
    override fun loadNewsFeedPostLikes(
        contentId: String,
        contentType: Int,
        institutionId: String,
        page: Int
    ): Single<PagedList<UserModel>> {
        return callSingle(
            newsFeedApi.loadNewsFeedPostLikes(
                contentId,
                NewsFeedBaseItemModel.mapNewsFeedPostType(contentType),
                institutionId,
                page
            ).flatMap {
                Single.fromCallable {
                    it.data?.mapFromWith(userListRemoteModelMapper)
                        ?: PagedList<UserModel>()
                }
            }
        )
    }

    /**
     * Same request shape, type conversion and fallback as loadNewsFeedPostLikes, but it lists the
     * users who have seen the post.
     */
    override fun loadSeenByForPost(
        contentId: String,
        contentType: Int,
        institutionId: String,
        page: Int
    ): Single<PagedList<UserModel>> {
        return callSingle(
            newsFeedApi.loadSeenByForPost(
                contentId,
                NewsFeedBaseItemModel.mapNewsFeedPostType(contentType),
                institutionId,
                page
            ).flatMap {
                Single.fromCallable {
                    it.data?.mapFromWith(userListRemoteModelMapper)
                        ?: PagedList<UserModel>()
                }
            }
        )
    }


    /**
     * Loads one page of comments. The whole page, including its paging info, is converted by
     * newsFeedCommentsPagedListMapper, and missing data gives an empty PagedList.
     */
    override fun loadNewsFeedPostComments(
        contentId: String,
        contentType: Int,
        institutionId: String,
        page: Int
    ): Single<PagedList<CommentModel>> {
        return callSingle(
            newsFeedApi.loadNewsFeedComments(
                contentId,
                NewsFeedBaseItemModel.mapNewsFeedPostType(contentType),
                institutionId,
                page
            ).flatMap {
                Single.fromCallable {
                    it.data?.mapFromWith(newsFeedCommentsPagedListMapper)
                        ?: PagedList<CommentModel>()
                }
            }
        )
    }

    /**
     * Posts a comment. contentId appears both in the path arguments and in the request body, and
     * attachments are converted to remote media with mediaRemoteMapper.
     */
    override fun addCommentToNewsFeedPost(
        contentId: String,
        contentType: Int,
        body: String,
        institutionId: String,
        attachments: List<MediaModel>
    ): Single<NewsFeedCommentActionsModel> {
        return callSingle(
            newsFeedApi.addNewsFeedPostComment(
                institutionId, contentId,
                AddCommentRequest.Builder()
                    .body(body)
                    .contentId(contentId)
                    .contentType(NewsFeedBaseItemModel.mapNewsFeedPostType(contentType))
                    .attachments(attachments.mapToWith(mediaRemoteMapper))
                    .build()
            ).flatMap {
                // The new comment total is converted with toInt and defaults to 0, and a missing
                // comment becomes an empty CommentModel, so the result is built even from a sparse
                // response.
                Single.just(
                    NewsFeedCommentActionsModel.Builder()
                        .totalNoOfComments(it.data?.totalComments?.toInt() ?: 0)
                        .commentModel(it.data?.comment?.mapFromWith(commentRemoteModelMapper)
                            ?: CommentModel())
                        .message(it.message ?: "")
                        .build()
                )
            }
        )
    }

    /**
     * Only the comment body is supplied; the first two AddCommentRequest constructor arguments are
     * null.
     */
    override fun editNewsFeedComment(id: String, body: String): Single<BaseResult> {
        return callSingle(
            newsFeedApi.editNewsFeedComment(id, AddCommentRequest(null, null, body)).flatMap {
                Single.just(BaseResult.Builder().message(it.message ?: "").build())
            }
        )
    }

    /**
     * Returns the server message and the remaining comment count after deletion; no comment model
     * is set on the result.
     */
    override fun deleteNewsFeedComment(id: String): Single<NewsFeedCommentActionsModel> {
        return callSingle(
            newsFeedApi.deleteNewsFeedComment(id).flatMap {
                Single.just(
                    NewsFeedCommentActionsModel.Builder()
                        .message(it.message ?: "")
                        .totalNoOfComments(it.data?.totalComments?.toInt() ?: 0)
                        .build()
                )
            }
        )
    }

}
