/*
 * Pairs recent query strings with profile entries; both lists default empty.
 */
package com.soldebex.domain.search.entities

data class SearchHistoryModel (
    val recentSearches: List<String> = listOf(),
    val profilesHistory: List<ProfileHistoryModel> = listOf()
)
