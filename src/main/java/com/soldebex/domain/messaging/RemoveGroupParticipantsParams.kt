/*
 * Takes a single Int userID, unlike AddGroupParticipantsParams, which takes a list of String ids.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.base.v2.Params

data class RemoveGroupParticipantsParams(val conversationID: String, val userID: Int) : Params
