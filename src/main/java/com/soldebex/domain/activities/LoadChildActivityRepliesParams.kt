/*
 * Typed v2 arguments that select one page of a child activity's replies.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.base.v2.Params

data class LoadChildActivityRepliesParams(val activityId: String, val page: Int) : Params
