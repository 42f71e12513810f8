package com.soldebex.domain.entities

/**
 * A help link shown for one page of the app.
 */
data class BoardingLinksModel(
    val id: String = "",
    val title: String = "",
    val url: String = ""
)
