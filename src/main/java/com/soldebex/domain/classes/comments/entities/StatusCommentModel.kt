package com.soldebex.domain.classes.comments.entities

/**
 * One status with its optional closing status. The remote mapper fills name and statusTime; the
 * list shows them as title and statusDatetime.
 */
data class StatusCommentModel(
    val name: String,
    val type: Int,
    val extra: Int,
    val creator: String,
    val statusTime: String,
    val comment: String,
    val closingStatus: StatusCommentModel?
) {
    val title: String get() = name
    val statusDatetime: String get() = statusTime
}
