/*
 * Holds a nullable commentable flag and a plain type string for loading status filters; Type lists
 * the two string values.
 */
package com.soldebex.domain.classes.comments.params

import com.soldebex.domain.base.v2.Params

data class LoadStatusFilterParams(
    val isCommentable: Int?,
    val type: String
) : Params {
    enum class Type(val value: String) {
        STAFF("staff"),
        CHILDREN("children")
    }
}
