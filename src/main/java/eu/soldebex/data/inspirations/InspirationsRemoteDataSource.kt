/*
 * Adapts a remote inspirations API to the domain InspirationsDataSource contract, turning each
 * network response into domain models through constructor-injected mappers. Every method starts an
 * InspirationsApi call, flatMaps the response envelope into a domain value, and passes the whole
 * chain to callSingle from BaseRemoteDataSource. Null envelope fields are replaced with defaults:
 * an empty message, an empty list, a default-constructed model, or a like count of 0. All fields
 * are read-only references, so calls share no mutable state and may be made in any order.
 */
package eu.soldebex.data.inspirations

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AddInspirationCommentRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.CreateInspirationsRequest
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.InspirationsTool
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.inspirations.InspirationsDataSource

import eu.soldebex.core.domain.lang.toInt
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.AddCommentRequest
import eu.soldebex.data.entities.CreateInspirationsRemote
import eu.soldebex.data.entities.EYOCategoryRemote
import eu.soldebex.data.entities.InspirationCommentModelRemote
import eu.soldebex.data.entities.InspirationRemoteModel
import eu.soldebex.data.entities.InspirationsToolsRemote
import eu.soldebex.data.entities.LikeRequest
import eu.soldebex.data.entities.RemoteMeta

import io.reactivex.Single

/**
 * Mappers typed ModelMapper are used here only from the remote type to the domain type. The
 * UniModelMapper parameters declare their input with `in` variance, so a mapper that accepts a
 * supertype of the named request or remote model can be injected.
 */
class InspirationsRemoteDataSource(
        private val inspirationsApi: InspirationsApi,
        private val mediaModelMapper: ModelMapper<MediaModelRemote, MediaModel>,
        private val eyoCategoryMapper: ModelMapper<EYOCategoryRemote, EYOCategory>,
        private val toolsRemoteMapper: ModelMapper<InspirationsToolsRemote, InspirationsTool>,
        private val createInspirationRequestMapper: UniModelMapper<in CreateInspirationsRequest, CreateInspirationsRemote>,
        private val paginationMetaMapper: ModelMapper<RemoteMeta, MetaModel>,
        private val inspirationRemoteMapper: ModelMapper<InspirationRemoteModel, InspirationModel>,
        private val inspirationCommentsMapper: UniModelMapper<in InspirationCommentModelRemote, CommentModel>,
        private val inspirationCommentRequestMapper: UniModelMapper<in AddInspirationCommentRequest, AddCommentRequest>) : BaseRemoteDataSource(), InspirationsDataSource {

    /**
     * The server sends back only a message for a delete. A null message becomes an empty string,
     * so the BaseResult always carries a non-null message.
     */
    override fun deleteInspiration(inspirationID: String): Single<BaseResult> {
        return callSingle(inspirationsApi.deleteInspiration(inspirationID).flatMap { baseRemoteResult ->
            Single.just(BaseResult.Builder()
                    .message(baseRemoteResult.message ?: "")
                    .build())
        })
    }

    /**
     * Behaves like deleteInspiration but is keyed by comment ID. Only the server message is kept.
     */
    override fun deleteInspirationComment(commentID: String): Single<BaseResult> {
        return callSingle(inspirationsApi.deleteInspirationComment(commentID).flatMap { baseResult ->
            Single.just(BaseResult.Builder().message(baseResult.message ?: "").build())
        })
    }

    override fun addInspirationComment(addInspirationCommentRequest: AddInspirationCommentRequest): Single<NewsFeedCommentActionsModel> {
        // The inspiration ID is passed to the API as its own argument. The request body comes from
        // mapping the whole AddInspirationCommentRequest through inspirationCommentRequestMapper.
        return callSingle(inspirationsApi.addComment(addInspirationCommentRequest.inspirationID, mapFromWith(addInspirationCommentRequest, inspirationCommentRequestMapper))
                .flatMap { baseCommentRemoteHelper ->
                    val comment = if (baseCommentRemoteHelper.data != null) mapFromWith(baseCommentRemoteHelper.data!!, inspirationCommentsMapper)
                    else CommentModel()

                    // If the response has no data, a default CommentModel is paired with the
                    // message. Callers therefore receive a comment object even when the server
                    // returned none.
                    Single.just(NewsFeedCommentActionsModel(comment, message = baseCommentRemoteHelper.message
                            ?: ""))
                })
    }

    /**
     * The request always uses content type "inspiration", even though it likes a comment. The
     * comment ID is sent twice: as the call argument and as contentID. The Boolean action is
     * converted with toInt before sending.
     */
    override fun likeInspirationComment(commentID: String, action: Boolean): Single<Int> {
        val likeRequest = LikeRequest.Builder()
                .contentType("inspiration")
                .contentID(commentID)
                .action(toInt(action))
                .build()

        // Resolves to the total like count reported after the action. Missing data or a missing
        // totalLikes yields 0, which looks the same as a real count of zero.
        return callSingle(inspirationsApi.likeComment(commentID, likeRequest).flatMap { inspirationLikeModelRemoteBaseResult ->
            Single.just(inspirationLikeModelRemoteBaseResult.data?.totalLikes?.toInt() ?: 0)
        })

    }

    /**
     * pageNumber and perPage are forwarded unchanged. A null meta becomes a default MetaModel and
     * a null data list becomes an empty list, so a page with no body still builds a valid
     * PagedList.
     */
    override fun loadInspirationComments(inspirationID: String, pageNumber: Int, perPage: Int): Single<PagedList<CommentModel>> {
        return callSingle(inspirationsApi.loadInspirationComments(inspirationID, pageNumber, perPage).flatMap { paginatedList ->
            val response = PagedList.Builder<CommentModel>()
                    .paginationMeta(if (paginatedList.meta != null) mapFromWith(paginatedList.meta!!, paginationMetaMapper) else MetaModel())
                    .data(if (paginatedList.data != null) mapFromWith(paginatedList.data!!, inspirationCommentsMapper) else listOf())
                    .build()

            Single.just(response)
        })
    }

    /**
     * Follows the same paging and default rules as loadInspirationComments. Here both the
     * institute ID and the current inspiration ID scope the results, and items are mapped with
     * inspirationRemoteMapper.
     */
    override fun loadRelatedInspirations(instituteID: String, inspirationID: String, pageNumber: Int, perPage: Int): Single<PagedList<InspirationModel>> {
        return callSingle(inspirationsApi.loadRelatedInspirations(instituteID, inspirationID, pageNumber, perPage).flatMap { paginatedList ->
            val response = PagedList.Builder<InspirationModel>()
                    .paginationMeta(if (paginatedList.meta != null) mapFromWith(paginatedList.meta!!, paginationMetaMapper) else MetaModel())
                    .data(if (paginatedList.data != null) mapFromWith(paginatedList.data!!, inspirationRemoteMapper) else listOf())
                    .build()

            Single.just(response)
        })
    }

    /**
     * When the response has no data, this resolves to a default InspirationModel rather than an
     * error. Callers cannot tell a missing body from a real but empty model.
     */
    override fun loadInspirationDetails(inspirationID: String): Single<InspirationModel> {

        return callSingle(inspirationsApi.loadInspirationDetails(inspirationID).flatMap { baseInspirationModelRemote ->
            val response = if (baseInspirationModelRemote.data != null) mapFromWith(baseInspirationModelRemote.data!!, inspirationRemoteMapper)
            else InspirationModel()

            Single.just(response)
        })
    }

    /**
     * Builds the same kind of like request as likeInspirationComment, with the inspiration ID as
     * contentID. It returns the updated total or 0 when the count is absent.
     */
    override fun likeInspiration(institutionId: String, inspirationID: String, action: Boolean): Single<Int> {
        val likeRequest: LikeRequest = LikeRequest.Builder()
                .contentType("inspiration")
                .contentID(inspirationID)
                .action(toInt(action))
                .build()

        return callSingle(inspirationsApi.likeInspiration(inspirationID, likeRequest).flatMap { inspirationLikeModelRemoteBaseResult ->
            Single.just(inspirationLikeModelRemoteBaseResult.data?.totalLikes?.toInt() ?: 0)
        }
        )
    }

    /**
     * Unlike the other paged loads, no page size is passed here, only the status filter and page
     * number. Null meta or data fall back to the same defaults.
     */
    override fun loadInspirations(instituteID: String, status: String, pageNumber: Int): Single<PagedList<InspirationModel>> {
        return callSingle(inspirationsApi.loadInspirations(instituteID, status, pageNumber).flatMap { paginatedList ->
            val response = PagedList.Builder<InspirationModel>()
                    .paginationMeta(if (paginatedList.meta != null) mapFromWith(paginatedList.meta!!, paginationMetaMapper) else MetaModel())
                    .data(if (paginatedList.data != null) mapFromWith(paginatedList.data!!, inspirationRemoteMapper) else listOf())
                    .build()

            Single.just(response)
        })
    }

    /**
     * The domain request is mapped to its remote form before sending. Only the server message
     * comes back, never the created inspiration.
     */
    override fun createInspiration(instituteID: String, createInspirationsRequest: CreateInspirationsRequest): Single<BaseResult> {
        return callSingle(inspirationsApi.createInspiration(instituteID, mapFromWith(createInspirationsRequest, createInspirationRequestMapper)).flatMap { baseResult ->
            Single.just(BaseResult.Builder().message(baseResult.message ?: "").build())
        }
        )
    }

    /**
     * A reference list with no paging. Null data gives an empty list, and each item is mapped with
     * toolsRemoteMapper.
     */
    override fun loadInspirationTools(): Single<List<InspirationsTool>> {
        return callSingle(inspirationsApi.loadInspirationTools().flatMap { inspirationToolsRemoteAdapter ->
            Single.just(if (inspirationToolsRemoteAdapter.data != null) mapFromWith(inspirationToolsRemoteAdapter.data!!, toolsRemoteMapper) else listOf())
        })
    }

    /**
     * Area categories are fetched without parameters and mapped with eyoCategoryMapper. Null data
     * gives an empty list.
     */
    override fun loadInspirationAreas(): Single<List<EYOCategory>> {
        return callSingle(inspirationsApi.loadInspirationAreas().flatMap { eyoCats ->
            Single.just(if (eyoCats.data != null) mapFromWith(eyoCats.data!!, eyoCategoryMapper) else listOf())
        })
    }

    /**
     * Predefined images arrive as remote media and are mapped with mediaModelMapper. Null data
     * gives an empty list.
     */
    override fun loadInspirationPredefinedImages(): Single<List<MediaModel>> {
        return callSingle(inspirationsApi.loadInspirationPredefinedImages().flatMap { mediaModelAdapter ->
            Single.just(if (mediaModelAdapter.data != null) mapFromWith(mediaModelAdapter.data!!, mediaModelMapper) else listOf())
        })
    }
}
