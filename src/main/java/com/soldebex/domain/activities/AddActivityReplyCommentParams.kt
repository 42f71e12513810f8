/*
 * Carries the reply-comment request as the Params type that AddActivityReplyComment receives.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.AddActivityReplyCommentRequest

data class AddActivityReplyCommentParams(val addActivityReplyCommentRequest: AddActivityReplyCommentRequest): Params
