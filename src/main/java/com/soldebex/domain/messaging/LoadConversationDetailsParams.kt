/*
 * Holds the id of the conversation whose details are loaded.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.base.v2.Params

data class LoadConversationDetailsParams(val conversationID: String) : Params
