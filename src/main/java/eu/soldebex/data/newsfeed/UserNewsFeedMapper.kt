/*
 * Parses a raw feed JSON string into a paged list of domain feed items, with all work deferred
 * until subscription by Single.fromCallable. It first records the current UTC time as the
 * last-check time, then maps meta and data through mappers held by the remote data source.
 */
package eu.soldebex.data.newsfeed

import com.google.gson.Gson
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.PagedList
import eu.soldebex.core.domain.date.nowInUTC
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.NewsFeedItemModelRemote
import io.reactivex.Single

internal class UserNewsFeedMapper(
    private val isActivity: Boolean,
    private val source: NewsFeedRemoteDataSource,
    private val instId: String,
    private val userId: String
) : (String) -> Single<PagedList<NewsFeedBaseItemModel>> by { json ->
    Single.fromCallable {
        // The activity feed and the news feed keep separate last-check times
        val checkType = if (isActivity) 2 else 1
        // Saved before parsing, so the time is recorded even when the JSON fails to parse; that
        // parse exception then becomes the Single's error.
        source.prefs.saveLastCheckTime(
            checkType, instId, nowInUTC(), userId)

        val type = UserNewsFeedTypeToken().type
        val userNewsFeedApiModel =
            Gson().fromJson<BaseResponse<List<NewsFeedItemModelRemote>>>(json, type)

        // A missing meta block yields a default MetaModel, and missing data an empty list, so a
        // bare response still builds a page.
        val pagination: MetaModel = userNewsFeedApiModel.meta?.mapFromWith(
            source.paginationMetaRemoteMapper) ?: MetaModel()

        val metaData = userNewsFeedApiModel.data?.mapFromWith(
            source.newsFeedPostItemRemoteModelMapper) ?: emptyList()

        // The raw JSON is stored as firstPageResponse next to the mapped items.
        PagedList.Builder<NewsFeedBaseItemModel>()
            .data(metaData)
            .paginationMeta(pagination)
            .firstPageResponse(json)
            .build()
    }
}
