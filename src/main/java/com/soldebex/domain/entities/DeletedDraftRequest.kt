/*
 * Nullable request parameters that pick drafts to delete by ids, type or allDrafts.
 */
package com.soldebex.domain.entities

import com.soldebex.domain.base.v2.Params

data class DeletedDraftRequest(
val allDrafts: Int? =null,
val draftIds : List<Int>? = null,
val type: String? =null

) : Params
