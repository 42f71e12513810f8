/*
 * groupAvatar defaults to null, so the name and description can be sent without an avatar.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.base.v2.Params

data class UpdateGroupInfoDataParams(
    val conversationID: String,
    val groupName: String,
    val groupDescription: String,
    val groupAvatar: String? = null
) : Params
