/*
 * Typed v2 arguments that identify a reply comment by its activity, reply and comment IDs.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.base.v2.Params

data class DeleteChildActivityReplyCommentParams(val activityID: String, val replyID: String, val commentID: String) : Params
