/*
 * Runs institution-scoped search requests through SearchApi and turns the responses into domain
 * models. Each method builds the API call, converts its body inside flatMap, and hands the
 * resulting Single to callSingle from BaseRemoteDataSource. A null response body becomes an empty
 * default model rather than an error. For keyword search, user and child hits are first narrowed
 * in place to the searched institution and only then mapped.
 */
package eu.soldebex.data.search

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.search.SearchDataSource
import com.soldebex.domain.search.entities.SearchHistoryModel
import com.soldebex.domain.search.entities.SearchResultModel
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.search.entities.SaveSearchHistoryRequest
import eu.soldebex.data.search.entities.SearchHistoryRemoteModel
import eu.soldebex.data.search.entities.SearchResultRemoteModel
import io.reactivex.Single

/**
 * searchResultRemoteModelMapper is declared with in-variance, so a mapper written for a supertype
 * of SearchResultRemoteModel is also accepted.
 */
class SearchRemoteDataSource(
    private val searchApi: SearchApi,
    private val searchHistoryRemoteModelMapper: ModelMapper<SearchHistoryRemoteModel, SearchHistoryModel>,
    private val searchResultRemoteModelMapper: UniModelMapper<in SearchResultRemoteModel, SearchResultModel>
) : BaseRemoteDataSource(), SearchDataSource {

    override fun getSearchHistory(institutionId: String): Single<SearchHistoryModel> {
        return callSingle(
            searchApi.getSearchHistory(institutionId = institutionId)
                .flatMap {
                    // Returns a default SearchHistoryModel when the response carries no data, so
                    // subscribers get a value instead of a null.
                    Single.just(
                        it.data?.mapFromWith(searchHistoryRemoteModelMapper) ?: SearchHistoryModel()
                    )
                }
        )
    }

    override fun saveSearchHistory(
        institutionId: String,
        type: String,
        value: String
    ): Single<BaseResult> {
        return callSingle(
            searchApi.saveSearchHistory(
                institutionId = institutionId,
                body = SaveSearchHistoryRequest(type, value)
            ).flatMap { Single.just(it.data ?: BaseResult("")) }
        )
    }

    override fun search(
        institutionId: String,
        keyword: String,
        index: String?,
        types: String?,
        from: Int?,
        size: Int?
    ): Single<SearchResultModel> {
        return callSingle(
            searchApi.search(
                institutionId = institutionId,
                keyword = keyword,
                index = index,
                types = types,
                from = from,
                size = size
            ).flatMap { searchResultRemoteModel ->

                // Keep only the data belonging to the searched institution
                run {
                    // The safe call on the left side skips the assignment entirely when data or
                    // user is null; only a null list is replaced by an empty one. Each user is
                    // changed through apply, which returns the same object. For example, a user
                    // whose assignedClasses belong to institutions A and B keeps only the A
                    // entries when A is searched, and null class lists stay null.
                    searchResultRemoteModel.data?.user?.data =
                        searchResultRemoteModel.data?.user?.data?.let { list ->
                            list.map {

                                it.apply {
                                    childrenClasses = childrenClasses?.filter {
                                        it.institutionId == institutionId
                                    }
                                    assignedClasses = assignedClasses?.filter {
                                        it.instituteId == institutionId
                                    }
                                }

                            }
                        } ?: emptyList()
                    // Child hits follow the same pattern: the objects are changed in place and a
                    // null list becomes empty.
                    searchResultRemoteModel.data?.child?.data =
                        searchResultRemoteModel.data?.child?.data?.let { list ->
                            list.map {
                                // isWithdrawnChild takes the withdrawal flag from the searched
                                // institution only. It is null when the child has no entry for
                                // that institution or the list is null.
                                it.isWithdrawnChild =
                                    it.childInstitutios?.find { institute -> institute.id == institutionId }?.isWithDrawn
                                it
                            }
                        } ?: emptyList()
                }

                // Mapping runs after the filtering above, so the domain model only sees the
                // narrowed lists; missing data yields a default SearchResultModel.
                Single.just(
                    searchResultRemoteModel.data?.mapFromWith(searchResultRemoteModelMapper)
                        ?: SearchResultModel()
                )
            }
        )
    }

}
