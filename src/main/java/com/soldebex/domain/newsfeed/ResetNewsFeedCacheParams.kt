/*
 * Typed Params that carries a single flag, clearSessionData, for a news feed cache reset.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.base.v2.Params

data class ResetNewsFeedCacheParams(val clearSessionData: Boolean) : Params
