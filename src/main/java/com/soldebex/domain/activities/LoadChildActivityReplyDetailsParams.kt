/*
 * Typed v2 arguments that identify one reply by its activity and reply IDs.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.base.v2.Params

data class LoadChildActivityReplyDetailsParams(val activityId: String, val replyID: String) : Params
