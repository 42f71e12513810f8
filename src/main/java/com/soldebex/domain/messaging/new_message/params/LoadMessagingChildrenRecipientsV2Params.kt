/*
 * Page number and optional search keyword for one paged children-recipient request.
 */
package com.soldebex.domain.messaging.new_message.params

import com.soldebex.domain.base.v2.Params

data class LoadMessagingChildrenRecipientsV2Params(
    val page: Int,
    val keyword: String? = null
) : Params
