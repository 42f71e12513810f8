/*
 * searchKeyword defaults to null, so a media page can be requested without a search term.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.base.v2.Params

data class LoadConversationMediaParams(
    val conversationID: String,
    val mediaType: Int,
    val pageNumber: Int,
    val searchKeyword: String? = null
) : Params
