/*
 * Holds one page of news feed items plus its pagination values, all kept as strings; hasMore
 * starts true.
 */
package com.soldebex.domain.entities

data class NewsFeedModel(
        var items: List<NewsFeedBaseItemModel> = listOf(),
        var currentPage: String = "",
        var firstPageUrl: String = "",
        var from: String = "",
        var lastPage: String = "",
        var path: String = "",
        var perPage: String = "",
        var to: String = "",
        var total: String = "",
        var hasMore: Boolean = true
) {
    /**
     * Distinct integer codes 0, 1 and 2 naming the feed kinds.
     */
    companion object {
        const val INSTITUTION_FEED_TYPE = 0
        const val USER_FEED_TYPE = 1
        const val ACTIVITIES_TYPE = 2
    }
}
