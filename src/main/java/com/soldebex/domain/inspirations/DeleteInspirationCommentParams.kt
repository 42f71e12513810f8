/*
 * Carries the id of the inspiration comment to delete.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.Params

data class DeleteInspirationCommentParams(val commentID: String) : Params
