/*
 * Child record whose fields may be null but default to empty strings.
 */
package com.soldebex.domain.search.entities

data class ChildClassModel(
    val fullName: String? = "",
    val classroom: String? = "",
    val childId: String? = ""
)
