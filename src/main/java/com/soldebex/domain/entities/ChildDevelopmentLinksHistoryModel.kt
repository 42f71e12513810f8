/*
 * Development scores with their links; links is a read-only alias that returns the same
 * childDevelopmentLinks list.
 */
package com.soldebex.domain.entities

data class ChildDevelopmentLinksHistoryModel(
    val summaryScore: String = "",
    val ageBandScore: String = "",
    val childDevelopmentLinks: List<ChildDevelopmentLinkModel> = listOf()
) {

    val links: List<ChildDevelopmentLinkModel> get() = childDevelopmentLinks
}
