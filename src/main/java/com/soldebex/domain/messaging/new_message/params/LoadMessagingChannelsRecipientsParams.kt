/*
 * Holds a page number with an optional keyword, which stays null when there is no search.
 */
package com.soldebex.domain.messaging.new_message.params

import com.soldebex.domain.base.v2.Params

data class LoadMessagingChannelsRecipientsParams(
    val page: Int,
    val keyword: String? = null
) : Params
