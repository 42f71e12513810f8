/*
 * Serves the activity screens from the remote API. Each method passes its IDs and page number to
 * ActivitiesApi, turns the response into domain models inside a flatMap, and finishes with
 * callSingle from BaseRemoteDataSource. Outgoing request objects go through the injected request
 * mappers before the call. Responses go back through the model mappers. No null reaches the
 * caller: a missing message becomes an empty string, missing data becomes an empty list or a
 * default model, and missing meta becomes a default MetaModel. The class keeps no mutable state of
 * its own, only the injected api and mappers.
 */
package eu.soldebex.data.activities

import com.soldebex.domain.activities.ActivitiesDataSource
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ActivitiesItemModel
import com.soldebex.domain.entities.ActivitiesModel
import com.soldebex.domain.entities.AddActivityReplyCommentRequest
import com.soldebex.domain.entities.AddActivityReplyRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildActivityReplyItemModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.CreateChildActivityRequest
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PaginationMeta
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.ActivityDetailsRemoteModel
import eu.soldebex.data.entities.AddChildActivityReplyRequestRemote
import eu.soldebex.data.entities.AddCommentRequest
import eu.soldebex.data.entities.ChildActivityReplyResponseRemoteItem
import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.CommentModelRemote
import eu.soldebex.data.entities.CreateChildActivityRequestRemote
import eu.soldebex.data.entities.RemoteMeta
import io.reactivex.Single

/**
 * Of the eight injected mappers, three build request bodies (createRequestMapper,
 * addActivityRequestMapper, addActivityReplyCommentRequestMapper) and five read responses. Every
 * paged load shares paginationMetaRemoteMapper.
 */
internal class ActivitiesRemoteDataSource constructor(
    private val activitiesApi: ActivitiesApi,
    private val activitiesRemoteMapper: ModelMapper<ActivityDetailsRemoteModel, ActivitiesItemModel>,
    private val createRequestMapper: UniModelMapper<CreateChildActivityRequest, CreateChildActivityRequestRemote>,
    private val paginationMetaRemoteMapper: ModelMapper<RemoteMeta, MetaModel>,
    private val activityRepliesModelMapper: UniModelMapper<ChildActivityReplyResponseRemoteItem, ChildActivityReplyItemModel>,
    private val addActivityRequestMapper: UniModelMapper<AddActivityReplyRequest, AddChildActivityReplyRequestRemote>,
    private val addActivityReplyCommentRequestMapper: UniModelMapper<AddActivityReplyCommentRequest, AddCommentRequest>,
    private val commentRemoteModelMapper: ModelMapper<CommentModelRemote, CommentModel>,
    private val childrenRemoteMapper: ModelMapper<ChildModelRemote, ChildModel>
) : BaseRemoteDataSource(), ActivitiesDataSource {

    /**
     * Only the response message is carried into the BaseResult, and the rest of the body is
     * dropped. A response whose message is null yields a BaseResult with message "".
     */
    override fun markReplyAsPending(
        instituteID: String,
        activityID: String,
        replyID: String
    ): Single<BaseResult> =
        activitiesApi.markReplyAsPending(instituteID, activityID, replyID)
            .flatMap { response ->
                Single.just(BaseResult.Builder().message(response.message ?: "").build())
            }
            .callSingle()

    /**
     * Works the same way as markReplyAsPending and differs only in the api endpoint it calls.
     */
    override fun markReplyAsDone(
            instituteID: String,
            activityID: String,
            replyID: String
    ): Single<BaseResult> =
            activitiesApi.markReplyAsDone(instituteID, activityID, replyID)
                    .flatMap { response ->
                        Single.just(BaseResult.Builder().message(response.message ?: "").build())
                    }.callSingle()

    override fun loadActivityChildren(
        instituteID: String,
        activityID: String,
        status: String,
        page: Int
    ): Single<PagedList<ChildModel>> =
        activitiesApi.loadActivityChildren(instituteID, activityID, status, page)
            .flatMap {
                // The PagedList is built with its constructor rather than a Builder. A page past
                // the end with null data and null meta still produces a valid PagedList: an empty
                // list plus a default MetaModel.
                Single.just(
                    PagedList(
                        it.data?.mapFromWith(childrenRemoteMapper) ?: emptyList(),
                        it.meta?.mapFromWith(paginationMetaRemoteMapper) ?: MetaModel()
                    )
                )
            }
            .callSingle()

    override fun loadReplyDetails(
        instituteID: String,
        activityID: String,
        replyID: String
    ): Single<ChildActivityReplyItemModel> =
        activitiesApi.getChildActivityReply(instituteID, activityID, replyID)
            .flatMap {
                // If data is null, the result is a default ChildActivityReplyItemModel rather than
                // an error. Callers must therefore inspect its fields to tell a missing reply from
                // a real one.
                Single.just(
                    it.data?.mapFromWith(activityRepliesModelMapper) ?: ChildActivityReplyItemModel()
                )
            }
            .callSingle()

    override fun deleteActivityReplyComment(
        instituteID: String,
        activityID: String,
        replyID: String,
        commentID: String
    ): Single<BaseResult> {
        // The four IDs are passed in the same order the method receives them, and only the message
        // of the response survives.
        return activitiesApi.deleteActivityReplyComment(instituteID, activityID, replyID, commentID)
            .flatMap {
                Single.just(BaseResult.Builder().message(it.message ?: "").build())
            }
            .callSingle()
    }

    override fun deleteActivityReply(
        instituteID: String,
        activityID: String,
        replyID: String
    ): Single<BaseResult> {
        // Same message-only mapping as the comment delete, with one ID fewer.
        return activitiesApi.deleteActivityReply(instituteID, activityID, replyID)
            .flatMap {
                Single.just(BaseResult.Builder().message(it.message ?: "").build())
            }
            .callSingle()
    }

    override fun loadReplyComments(
        instituteID: String,
        activityID: String,
        replyID: String,
        page: Int
    ): Single<PagedList<CommentModel>> {
        return activitiesApi.loadReplyComments(instituteID, activityID, replyID, page)
            .flatMap {
                // Uses the PagedList Builder, but the fallbacks match loadActivityChildren: an
                // empty list for null data and MetaModel() for null meta.
                Single.just(
                    PagedList.Builder<CommentModel>()
                        .data(it.data?.mapFromWith(commentRemoteModelMapper) ?: emptyList())
                        .paginationMeta(it.meta?.mapFromWith(paginationMetaRemoteMapper) ?: MetaModel())
                        .build()
                )
            }
            .callSingle()
    }

    override fun addReplyComment(
        instituteID: String,
        addActivityReplyCommentRequest: AddActivityReplyCommentRequest
    ): Single<NewsFeedCommentActionsModel> {
        // activityID and replyId are read from the request for the path arguments, and the whole
        // request is also mapped into the body. The mapping runs while the arguments are
        // evaluated, before any Single exists. A mapper exception is therefore thrown from this
        // method instead of arriving as an onError.
        return activitiesApi.addComment(
            instituteID,
            addActivityReplyCommentRequest.activityID,
            addActivityReplyCommentRequest.replyId,
            addActivityReplyCommentRequest.mapFromWith(addActivityReplyCommentRequestMapper)
        ).flatMap {
            // The new comment falls back to CommentModel() when data is null. The second
            // constructor argument is always 0 here, and the message falls back to "".
            Single.just(
                NewsFeedCommentActionsModel(
                    it.data?.mapFromWith(commentRemoteModelMapper) ?: CommentModel(),
                    0,
                    it.message ?: ""
                )
            )
        }.callSingle()
    }

    override fun editActivityReply(
        instituteID: String,
        addActivityReplyRequest: AddActivityReplyRequest
    ): Single<BaseResult> {
        // Editing puts replyId in the third path slot, so the request must carry the ID of an
        // existing reply.
        return activitiesApi.editChildActivityReply(
            instituteID,
            addActivityReplyRequest.activityID,
            addActivityReplyRequest.replyId,
            addActivityReplyRequest.mapFromWith(addActivityRequestMapper)
        )
            .flatMap {
                Single.just(
                    BaseResult.Builder()
                        .message(it.message ?: "")
                        .build()
                )
            }
            .callSingle()
    }

    override fun addActivityReply(
        instituteID: String,
        addActivityReplyRequest: AddActivityReplyRequest
    ): Single<BaseResult> {
        // Adding puts childID in the slot where editActivityReply passes replyId, because no reply
        // exists yet. Both methods use the same addActivityRequestMapper for the body.
        return activitiesApi.addChildActivityReply(
            instituteID,
            addActivityReplyRequest.activityID,
            addActivityReplyRequest.childID,
            addActivityReplyRequest.mapFromWith(addActivityRequestMapper)
        ).flatMap {
            Single.just(
                BaseResult.Builder()
                    .message(it.message ?: "")
                    .build()
            )
        }.callSingle()
    }

    override fun deleteActivity(instituteID: String, activityID: String): Single<BaseResult> {
        // Only the message from the delete response is kept.
        return activitiesApi.deleteActivity(instituteID, activityID)
            .flatMap {
                Single.just(
                    BaseResult
                        .Builder()
                        .message(it.message ?: "")
                        .build()
                )
            }
            .callSingle()
    }

    override fun createChildActivity(
        institutionId: String,
        createChildActivityRequest: CreateChildActivityRequest
    ): Single<BaseResult> =
        activitiesApi.createChildActivity(
            institutionId,
            createChildActivityRequest.mapFromWith(createRequestMapper)
        ).flatMap {
            // createRequestMapper already ran as an argument to the api call, so the request body
            // is fixed at call time. Only the response message is mapped here.
            Single.just(BaseResult.Builder().message(it.message ?: "").build())
        }.callSingle()

    override fun loadActivities(
        instituteID: String,
        page: Int
    ): Single<ActivitiesModel> =
        activitiesApi.loadActivities(instituteID, page)
            .flatMap {
                // Unlike the other paged loads, this one keeps only the pagination part of the
                // mapped MetaModel. If meta is null, or its mapped pagination is null, a default
                // PaginationMeta() is used. For example, a response with meta absent gives
                // ActivitiesModel(list, PaginationMeta()).
                Single.just(
                    ActivitiesModel.Builder()
                        .activitiesList(it.data?.mapFromWith(activitiesRemoteMapper) ?: listOf())
                        .paginationMeta(
                            it.meta?.mapFromWith(paginationMetaRemoteMapper)?.pagination
                                ?: PaginationMeta()
                        )
                        .build()
                )
            }.callSingle()

    override fun loadActivityDetails(
        instituteID: String,
        activityID: String
    ): Single<ActivitiesItemModel> =
        activitiesApi.loadActivityDetails(instituteID, activityID)
            .flatMap {
                // A null data field is not short-circuited to a default ActivitiesItemModel.
                // Instead an empty ActivityDetailsRemoteModel is sent through
                // activitiesRemoteMapper, so the mapper's own defaults decide the fields of the
                // result.
                Single.just(activitiesRemoteMapper.mapFrom(it.data ?: ActivityDetailsRemoteModel()))
            }
            .callSingle()

    override fun loadActivityReplies(
        instituteID: String,
        activityID: String,
        page: Int
    ): Single<PagedList<ChildActivityReplyItemModel>> =
        activitiesApi.loadActivityReplies(instituteID, activityID, page)
            .flatMap { child ->
                Single.fromCallable {
                    // The mapping runs inside Single.fromCallable, so it happens when the inner
                    // Single is subscribed. If the mapping throws, the exception is delivered as
                    // that Single's error. Null data gives listOf() and null meta gives
                    // MetaModel().
                    PagedList.Builder<ChildActivityReplyItemModel>()
                        .data(child.data?.mapFromWith(activityRepliesModelMapper) ?: listOf())
                        .paginationMeta(
                            child.meta?.mapFromWith(paginationMetaRemoteMapper)
                                ?: MetaModel()
                        )
                        .build()
                }
            }.callSingle()
}
