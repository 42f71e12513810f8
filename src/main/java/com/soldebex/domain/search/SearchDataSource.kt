/*
 * Declares reads and writes of search history plus a keyword search, each scoped by institution
 * id.
 */
package com.soldebex.domain.search

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.search.entities.SearchHistoryModel
import com.soldebex.domain.search.entities.SearchResultModel
import io.reactivex.Single

interface SearchDataSource {

    fun getSearchHistory(institutionId: String): Single<SearchHistoryModel>

    fun saveSearchHistory(institutionId: String, type: String, value: String): Single<BaseResult>

    /**
     * Only institutionId and keyword are required; the other four parameters are nullable.
     */
    fun search(
        institutionId: String,
        keyword: String,
        index: String?,
        types: String?,
        from: Int?,
        size: Int?
    ): Single<SearchResultModel>
}
