/*
 * Typed v2 arguments for setting a reply's state, identified by activity and reply IDs.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.base.v2.Params

data class MarkActivityReplyAsDoneParams(val activityId: String, val replyID: String, val isDone: Boolean) : Params
