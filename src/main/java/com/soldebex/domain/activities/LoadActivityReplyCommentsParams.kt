/*
 * Immutable activity id, reply id and page number, all required.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.base.v2.Params

data class LoadActivityReplyCommentsParams(val activityID: String, val replyID: String, val pageNumber: Int) : Params
