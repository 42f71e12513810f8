/*
 * Turns ObservationApi network calls for observations, children, comments and child-development
 * reports into domain models. Each method calls one endpoint that returns an RxJava Single. It
 * then maps the response's nullable payload with one of the injected ModelMappers through
 * mapFromWith, falling back to an empty list, an empty string or a default model when a part is
 * missing. It also passes the chain through callSingle from BaseRemoteDataSource. Long date
 * arguments are turned into server date strings by DateTimeParser before being sent. The class
 * keeps no state besides its injected, read-only collaborators, so calls need no particular order.
 */
package eu.soldebex.data.children.observation

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.children.observation.ObservationDataSource
import com.soldebex.domain.entities.AddObservationCommentRequest
import com.soldebex.domain.entities.AddPendingObservationRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.AddPublishedObservationRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChangeObservationStatusRemoteReuest
import com.soldebex.domain.entities.ChildDevelopmentLinkModel
import com.soldebex.domain.entities.ChildDevelopmentLinksHistoryModel
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ChildReportModel
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.InstituteDevelopmentSummery
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.Observation
import com.soldebex.domain.entities.ObservationAuthor
import com.soldebex.domain.entities.ObservationCommentModel
import com.soldebex.domain.entities.ObservationDetailsModel
import com.soldebex.domain.entities.ObservationFilter
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.entities.SubcategoryAverageScore
import com.soldebex.domain.entities.User

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.ChildDevelopmentLinkRemoteItem
import eu.soldebex.data.entities.ChildJourneyRemote
import eu.soldebex.data.entities.ChildReportRemoteModel
import eu.soldebex.data.entities.InstituteChildRemote
import eu.soldebex.data.entities.InstituteDevelopmentSummeryRemote
import eu.soldebex.data.entities.NewsFeedItemModelRemote
import eu.soldebex.data.entities.ObservationAuthorRemote
import eu.soldebex.data.entities.ObservationCommentItemRemote
import eu.soldebex.data.entities.ObservationDetailsRemoteResponse
import eu.soldebex.data.entities.ObservationFilterRemote
import eu.soldebex.data.entities.ObservationRemote
import eu.soldebex.data.entities.RemoteMeta
import eu.soldebex.data.entities.SubcategoryAverageScoreRemote

import io.reactivex.Single

/**
 * Observation data source implementation for making networks calls
 * using the [ObservationApi].
 */
class ObservationRemoteDataSource(
    private val observationApi: ObservationApi,
    private val childrenMapper: ModelMapper<InstituteChildRemote, InstituteChild>,
    private val observationsModelMapper: ModelMapper<ObservationRemote, Observation>,
    private val observationFilterModelMapper: ModelMapper<ObservationFilterRemote, ObservationFilter>,
    private val observationAuthorModelMapper: ModelMapper<ObservationAuthorRemote, ObservationAuthor>,
    private val observationDetailsMapper: ModelMapper<ObservationDetailsRemoteResponse, ObservationDetailsModel>,
    private val observationCommentUserMapper: ModelMapper<ObservationCommentItemRemote, ObservationCommentModel>,
    private val instituteDevelopmentSummeryMapper: ModelMapper<InstituteDevelopmentSummeryRemote, InstituteDevelopmentSummery>,
    private val childReportRemoteModelMapper: ModelMapper<ChildReportRemoteModel, ChildReportModel>,
    private val averageScoreModelMapper: ModelMapper<SubcategoryAverageScoreRemote, SubcategoryAverageScore>,
    private val childLinksHistoryMapper: ModelMapper<ChildDevelopmentLinkRemoteItem, ChildDevelopmentLinkModel>,
    private val dateTimeParser: DateTimeParser,
    private val paginationMetaModelMapper: ModelMapper<RemoteMeta, MetaModel>,
    private val newsFeedPostItemRemoteModelMapper: ModelMapper<NewsFeedItemModelRemote, NewsFeedBaseItemModel>,
    private val childJourneyMapper: ModelMapper<ChildJourneyRemote, ChildJourneyModel>
) : BaseRemoteDataSource(), ObservationDataSource {

    override fun getParentChildren(parentUser: User): List<ChildModel> {
        TODO("not implemented")
    }

    // Searches an institution's children by keyword one page at a time. The `page` value is
    // forwarded unchanged, so paging is handled by the server.
    override fun queryChildrenWithName(
        institutionId: String,
        keyword: String,
        page: Int
    ): Single<List<InstituteChild>> {
        return observationApi.queryInstitutionChildrenWithName(
            instituteId = institutionId,
            query = keyword,
            page = page
        ).flatMap {
            // The children sit two levels deep in the body (data, then data again). If either
            // level is null, the result is an empty list instead of an error, so an empty search
            // and a missing payload look the same to the caller.
            Single.just(it.data?.data?.mapFromWith(childrenMapper) ?: emptyList())
        }.callSingle()
    }

    // Creates an observation in its pending state. The result does not carry a mapped post; it
    // only marks the post as new and wraps the created observation's id in a ChildJourneyModel.
    override fun addPendingObservation(
        institutionId: String,
        request: AddPendingObservationRequest
    ): Single<AddPostResult> {
        return observationApi.postPendingObservation(
            institutionId = institutionId,
            addPendingObservation = request
        ).flatMap {
            // If the response lacks the observation or its id, the journey model gets an empty id.
            // The message likewise falls back to an empty string, so the builder always receives
            // non-null values.
            Single.just(
                AddPostResult.Builder().message(it.message ?: "")
                    .isNewPost(true)
                    .childJourneyModel(ChildJourneyModel(it.data?.observation?.id ?: ""))
                    .build()
            )
        }
            .callSingle()
    }


    // Publishes an observation directly and returns the created feed item, mapped with the
    // news-feed mapper, so the caller can show it at once.
    override fun addPublishedObservation(
        institutionId: String,
        request: AddPublishedObservationRequest
    ): Single<AddPostResult> {
        return observationApi.postPublishedObservation(
            institutionId = institutionId,
            addPublishRequest = request
        ).flatMap {
            // When the response has no data, a default NewsFeedBaseItemModel is used, so the
            // result always holds a post object. The post is flagged as new here, whereas
            // updateObservation flags its result as not new.
            Single.just(
                AddPostResult.Builder().message(it.message ?: "")
                    .isNewPost(true)
                    .post(
                        it.data?.mapFromWith(newsFeedPostItemRemoteModelMapper) ?: NewsFeedBaseItemModel()
                    )
                    .build()
            )
        }
            .callSingle()
    }

    // Loads one page of observations with optional filters: type, status, and lists of author, key
    // worker, classroom and child ids. All of them except status are passed through as given.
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
        return observationApi.loadObservations(
            institutionId = institutionId,
            page = page,
            type = type,
            status = if (status != "0") status else null,
            author = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        ).flatMap {
            // Only the total count is copied into the pagination meta; other paging fields are
            // left at their builder defaults. A missing observation list becomes empty and a
            // missing total becomes 0.
            Single.just(
                PagedList(
                    (it.data?.observations ?: emptyList()).mapFromWith(observationsModelMapper),
                    MetaModel(
                        pagination = PaginationMeta.Builder()
                            .total(it.data?.total ?: 0)
                            .build()
                    )
                )
            )
        }.callSingle()
    }

    // Fetches the filter options for the manage view. A missing payload gives an empty list.
    override fun loadManageViewFilters(institutionId: String): Single<List<ObservationFilter>> {
        return observationApi.loadManageFilters(
            institutionId = institutionId
        ).flatMap {
            Single.just(it.data?.mapFromWith(observationFilterModelMapper) ?: listOf())
        }.callSingle()
    }

    // Searches observation authors by keyword, always asking for a page size of "1000" so that one
    // request can return a long author list.
    override fun loadAuthors(
        institutionId: String,
        keyWord: String
    ): Single<List<ObservationAuthor>> {
        return observationApi.loadObservationsAuthors(
            institutionId = institutionId,
            perPage = "1000",
            keyword = keyWord
        ).flatMap {
            Single.just(it.data?.mapFromWith(observationAuthorModelMapper) ?: listOf())
        }.callSingle()
    }

    // Loads a single observation's details and maps the response data to ObservationDetailsModel.
    override fun getObservationDetails(
        institutionId: String,
        observationId: String
    ): Single<ObservationDetailsModel> {
        return observationApi.getObservationDetails(
            institutionId = institutionId,
            observationId = observationId
        )
            .flatMap {
                it.data?.let { data ->
                    Single.just(data.mapFromWith(observationDetailsMapper))
                }
            }
            .callSingle()
    }

    // Edits an existing observation using the same request type as publishing. The result is built
    // like addPublishedObservation's, but with isNewPost(false) so callers can tell an edit from a
    // new post.
    override fun updateObservation(
        institutionId: String,
        observationId: String,
        updateObservationModel: AddPublishedObservationRequest
    ): Single<AddPostResult> {
        return observationApi.updateObservation(
            institutionId = institutionId,
            observationId = observationId,
            addPublishRequest = updateObservationModel
        ).flatMap {
            Single.just(
                AddPostResult.Builder()
                    .message(it.message ?: "")
                    .isNewPost(false)
                    .post(
                        it.data?.mapFromWith(newsFeedPostItemRemoteModelMapper) ?: NewsFeedBaseItemModel()
                    )
                    .build()
            )
        }
            .callSingle()
    }

    // Asks the server to make the current user the observation's owner. Only the server's message
    // is kept, defaulting to an empty string.
    override fun takeObservationOwnerShip(
        institutionId: String,
        observationId: String
    ): Single<BaseResult> {
        return observationApi.takeObservationOwnerShip(
            institutionId = institutionId,
            observationId = observationId
        ).flatMap {
            Single.just(
                BaseResult.Builder().message(it.message ?: "").build()
            )
        }
            .callSingle()
    }

    // Deletes an observation and wraps only the response message in a BaseResult; the response
    // body's data is not read.
    override fun deleteObservation(institutionId: String, observationId: String): Single<BaseResult> {
        return observationApi.deleteObservation(
            institutionId = institutionId,
            observationId = observationId
        ).flatMap {
            Single.just(
                BaseResult.Builder().message(it.message ?: "").build()
            )
        }
            .callSingle()
    }

    // Loads all comments of an observation in one call, with no paging. Each item is mapped one by
    // one into a temporary mutable list, which is then copied to a read-only list. A null payload
    // gives an empty list.
    override fun getObservationComments(institutionId: String, observationId: String): Single<List<ObservationCommentModel>> {
        return observationApi.getObservationComments(
            institutionId = institutionId,
            observationId = observationId
        ).flatMap {
            Single.just(
                mutableListOf<ObservationCommentModel>().apply {
                    it.data?.forEach {
                        add(it.mapFromWith(observationCommentUserMapper))
                    }
                }.toList()
            )
        }
            .callSingle()
    }

    // Posts a comment and returns it mapped with the same mapper used for the comment list, so a
    // new comment matches the listed ones.
    override fun addObservationComment(
        institutionId: String,
        observationId: String,
        observationComment: AddObservationCommentRequest
    ): Single<ObservationCommentModel> {
        return observationApi.addObservationComment(
            institutionId = institutionId,
            observationId = observationId,
            addCommentRequest = observationComment
        ).flatMap {
            // The comment is read from data.comment, not from data directly as in
            // getObservationComments. When present, it is emitted from the flatMap through a
            // labelled return.
            it.data?.comment?.mapFromWith(observationCommentUserMapper)?.run {
               return@flatMap Single.just(this)
            }
            null

        }
            .callSingle()
    }

    // Deletes a comment by its own id. Unlike the other observation calls, no observation id is
    // needed; only the institution and the comment id are sent.
    override fun deleteObservationComment(
        institutionId: String,
        commentId: String
    ): Single<BaseResult> {
       return observationApi.deleteObservationComment(
           institutionId = institutionId,
           commentId = commentId
        ).flatMap {
           Single.just(
               BaseResult.Builder().message(it.message ?: "").build()
           )
       }
           .callSingle()
    }

    // Sends a status-change request for one observation and keeps only the message, empty if
    // absent.
    override fun changeObservationStatus(
        institutionId: String,
        observationId: String,
        changStatus: ChangeObservationStatusRemoteReuest
    ): Single<BaseResult> {
        return observationApi.changeObservationStatus(
            institutionId = institutionId,
            observationId = observationId,
            changeStatus = changStatus
        ).flatMap {
            Single.just(
                BaseResult.Builder().message(it.message ?: "").build()
            )
        }
            .callSingle()
    }

    // Fetches the institution's development summary. Here callSingle wraps the raw API Single, and
    // the mapping runs afterwards in flatMap.
    override fun getInstituteDevelopmentSummery(instituteID: String): Single<InstituteDevelopmentSummery> {
        return observationApi.getInstitueDevelopmentSummery(
            instituteId = instituteID
        )
            .callSingle()
            .flatMap {
                val dataModel = it.data
                    ?.mapFromWith(instituteDevelopmentSummeryMapper)
                Single.just(dataModel)
            }
    }

    override fun getChildLinksHistory(institutionId: String, childId: String, subSectionId: String, ageBandId: String): Single<ChildDevelopmentLinksHistoryModel> {
       // The endpoint overload depends on whether ageBandId is blank, meaning empty or whitespace
       // only. If it is blank, the subsection id goes in the `sectionId` parameter and no age band
       // is sent. Otherwise it goes in `subSectionId` together with `ageBandId`. For example, ""
       // or " " takes the first branch, and "3" takes the second.
       return (if (ageBandId.isBlank()) {
           observationApi.getChildLinksHistory(
               childId = childId,
               sectionId = subSectionId,
               institutionId = institutionId
            )
       } else {
           observationApi.getChildLinksHistory(
               childId = childId,
               subSectionId = subSectionId,
               institutionId = institutionId,
               ageBandId = ageBandId
           )
       })
           .flatMap {
               // Each link is mapped and collected in order. A missing payload or link list gives
               // an empty link list instead of failing.
               val linkModels = mutableListOf<ChildDevelopmentLinkModel>()
                  it.data?.links?.forEach {
                   linkModels.add(it.mapFromWith(childLinksHistoryMapper))
               }
               // Both scores are passed on as the server's strings, with an empty string when
               // missing; no numeric parsing happens here.
               Single.just(
                   ChildDevelopmentLinksHistoryModel(
                       summaryScore = it.data?.summaryScore ?: "",
                       ageBandScore = it.data?.ageBandScore ?: "",
                       childDevelopmentLinks = linkModels.toList()
                   )
               )
           }
           .callSingle()
    }

    override fun speedUpChildScore(
        institutionId: String,
        childId: String,
        subSectionId: String,
        ageBandId: String?
    ): Single<BaseResult> {
        // Unlike getChildLinksHistory, the branch is chosen by null, not by blank, so an empty
        // ageBandId is still sent as an age band. The `?: ""` only satisfies the non-null
        // parameter type, since this branch already runs only for a non-null value.
        return (if (ageBandId.isNotNull()) {
            observationApi.speedUpScore(
                institutionId = institutionId,
                childId = childId,
                subSectionId = subSectionId,
                ageBandId = ageBandId ?: ""
            )
        } else {
            // With no age band, the overload without an ageBandId parameter is used.
            observationApi.speedUpScore(
                institutionId = institutionId,
                childId = childId,
                subSectionId = subSectionId
            )
        })
            .flatMap {
            Single.just(
                BaseResult.Builder()
                    .message(it.message ?: "")
                    .build()
            )
        }
            .callSingle()
    }

    // Fetches per-subcategory average scores for a date range, gender and optional id filters, for
    // the progress comparison.
    override fun loadChildDevelopCompareProgressAverageScores(
        institutionId: String, fromDate: Long, toDate: Long, gender: String,
        authorId: List<String>?,
        keyWorkerId: List<String>?,
        classRoomId: List<String>?,
        childId: List<String>?
    ): Single<List<SubcategoryAverageScore>> {
        // Both dates go through DateTimeParser. If a conversion returns null, an empty string is
        // sent in its place instead of the call failing locally.
        return observationApi.loadChildDevelopCompareProgressAverageScores(
            instituteId = institutionId,
            fromDate = dateTimeParser.convertToServerDate(fromDate) ?: "",
            toDate = dateTimeParser.convertToServerDate(toDate) ?: "",
            gender = gender,
            author = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        )
            .callSingle()
            .flatMap {
                Single.just(
                    it.data?.mapFromWith(averageScoreModelMapper) ?: listOf())
            }
    }

    // Baseline version of the average scores. Only an end date is sent, converted the same way,
    // with an empty string if the conversion returns null.
    override fun loadChildDevelopCompareBaselineAverageScores(
        institutionId: String,
        toDate: Long,
        gender: String,
        authorId: List<String>?,
        keyWorkerId: List<String>?,
        classRoomId: List<String>?,
        childId: List<String>?
    ): Single<List<SubcategoryAverageScore>> {
        return observationApi.loadChildDevelopCompareBaselineToAverageScores(
            instituteId = institutionId,
            toDate = dateTimeParser.convertToServerDate(toDate) ?: "",
            gender = gender,
            author = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        )
            .callSingle()
            .flatMap {
                Single.just(it.data?.mapFromWith(averageScoreModelMapper) ?: listOf())
            }
    }

    // Loads one page of per-child progress reports between two dates. Unlike loadObservations, the
    // pagination meta here is mapped from the response's own meta block, so all of the server's
    // paging fields reach the caller.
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
        return observationApi.loadChildDevelopCompareProgress(
            instituteId = institutionId,
            fromDate = dateTimeParser.convertToServerDate(fromDate) ?: "",
            toDate = dateTimeParser.convertToServerDate(toDate) ?: "",
            gender = gender,
            page = page,
            author = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        )
            .callSingle()
            .flatMap {
                // A missing meta gives a default MetaModel, and missing data gives an empty report
                // list, so the PagedList is always complete.
                Single.just(
                    PagedList.Builder<ChildReportModel>()
                        .paginationMeta(it.meta?.mapFromWith(paginationMetaModelMapper) ?: MetaModel())
                        .data(it.data?.mapFromWith(childReportRemoteModelMapper) ?: emptyList<ChildReportModel>())
                        .build()
                )
            }
    }

    // Same paging and mapping as loadChildDevelopCompareProgress, but for the baseline endpoint,
    // which takes only an end date.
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
        return observationApi.loadChildDevelopCompareBaselineTo(
            instituteId = institutionId,
            toDate = dateTimeParser.convertToServerDate(toDate) ?: "",
            gender = gender,
            page = page,
            author = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        )
            .callSingle()
            .flatMap {
                Single.just(
                    PagedList.Builder<ChildReportModel>()
                        .paginationMeta(it.meta?.mapFromWith(paginationMetaModelMapper) ?: MetaModel())
                        .data(it.data?.mapFromWith(childReportRemoteModelMapper) ?: emptyList<ChildReportModel>())
                        .build()
                )
            }
    }

    // Loads one page of overall age-band reports up to the end date. The mapping and defaults are
    // identical to the other report loaders, so all of them yield the same
    // PagedList<ChildReportModel> shape.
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
        return observationApi.loadChildDevelopOverAllAgeBand(
            instituteId = institutionId,
            toDate = dateTimeParser.convertToServerDate(toDate) ?: "",
            gender = gender,
            page = page,
            author = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        )
            .callSingle()
            .flatMap {
                Single.just(
                    PagedList.Builder<ChildReportModel>()
                        .paginationMeta(it.meta?.mapFromWith(paginationMetaModelMapper) ?: MetaModel())
                        .data(it.data?.mapFromWith(childReportRemoteModelMapper) ?: emptyList<ChildReportModel>())
                        .build()
                )
            }
    }

    // Loads one page of detailed percentage reports. The result is built the same way as the other
    // report loaders, but callSingle is applied after the mapping, as in the observation calls,
    // rather than before it.
    override fun loadChildDevelopDetailedPercentage(
        institutionId: String,
        toDate: Long,
        gender: String,page: Int,
        authorId: List<String>?,
        keyWorkerId: List<String>?,
        classRoomId: List<String>?,
        childId: List<String>?
    ): Single<PagedList<ChildReportModel>> {
        return observationApi.loadChildDevelopDetailedPercentage(
            instituteId = institutionId,
            toDate = dateTimeParser.convertToServerDate(toDate) ?: "",
            gender = gender,
            page = page,
            author = authorId,
            keyWorkerId = keyWorkerId,
            classRoomId = classRoomId,
            childId = childId
        )
            .flatMap {
                Single.just(
                    PagedList.Builder<ChildReportModel>()
                        .paginationMeta(it.meta?.mapFromWith(paginationMetaModelMapper) ?: MetaModel())
                        .data(it.data?.mapFromWith(childReportRemoteModelMapper) ?: emptyList<ChildReportModel>())
                        .build()
                )
            }
            .callSingle()
    }

    // Asks the server to unhide an observation and returns only its message, which is empty if the
    // response has none.
    override fun unhideObservation(institutionId: String, observationId: String): Single<BaseResult> {
        return observationApi.unhideObservation(
            institutionId = institutionId,
            observationId = observationId
        ).flatMap {
            Single.just(
                BaseResult.Builder()
                    .message(it.message ?: "")
                    .build()
            )
        }
            .callSingle()
    }
}
