/*
 * Typed v2 arguments that identify a reply to delete by its activity and reply IDs.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.base.v2.Params

data class DeleteChildActivityReplyParams(val activityID: String, val replyID: String) : Params
