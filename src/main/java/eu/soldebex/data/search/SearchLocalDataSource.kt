/*
 * Implements the SearchDataSource contract for reading search history, saving a history entry and
 * running a keyword search for an institution, with the same parameter lists as
 * SearchRemoteDataSource, so either class fits where a SearchDataSource is expected.
 */
package eu.soldebex.data.search

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.search.SearchDataSource
import com.soldebex.domain.search.entities.SearchHistoryModel
import com.soldebex.domain.search.entities.SearchResultModel
import io.reactivex.Single

class SearchLocalDataSource : SearchDataSource {

    override fun getSearchHistory(institutionId: String): Single<SearchHistoryModel> {
        TODO("Not yet implemented")
    }

    override fun saveSearchHistory(institutionId: String, type: String, value: String): Single<BaseResult> {
        TODO("Not yet implemented")
    }

    override fun search(
        institutionId: String,
        keyword: String,
        index: String?,
        types: String?,
        from: Int?,
        size: Int?
    ): Single<SearchResultModel> {
        TODO("Not yet implemented")
    }
}
