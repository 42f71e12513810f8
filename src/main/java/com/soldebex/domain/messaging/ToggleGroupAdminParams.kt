/*
 * userID is a String here, while RemoveGroupParticipantsParams uses an Int.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.base.v2.Params

data class ToggleGroupAdminParams(val conversationID: String, val userID: String, val isAdmin: Boolean) : Params
