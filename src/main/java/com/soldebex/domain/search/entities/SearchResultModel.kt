/*
 * Holds one search response: a newsfeed result wrapper, people, room and group lists, and their
 * separate totals, all defaulting to empty or zero.
 */
package com.soldebex.domain.search.entities

import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel

data class SearchResultModel(
    val newsfeed: BaseSearchResultItemModel<NewsFeedBaseItemModel> = BaseSearchResultItemModel(),
    val people: List<PeopleModel> = listOf(),
    val room: List<ClassModel> = listOf(),
    val group: List<ClassModel> = listOf(),
    val peopleCount: Int = 0,
    val roomsCount: Int = 0,
    val groupsCount: Int = 0
) {


    /**
     * Pairs each constant with an index name; only people and newsfeed have one here.
     */
    enum class Index(val index: String) {
        PEOPLE("profiles"),
        NEWSFEED("newsfeed")
    }

    companion object {
        const val PAGE_SIZE: Int = 20
        const val MAX_PAGE_SIZE: Int = 1000
    }
}
