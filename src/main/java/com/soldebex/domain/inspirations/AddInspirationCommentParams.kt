/*
 * Wraps the comment request so it can be passed as use-case params.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.AddInspirationCommentRequest

data class AddInspirationCommentParams(val addInspirationCommentRequest: AddInspirationCommentRequest) : Params
