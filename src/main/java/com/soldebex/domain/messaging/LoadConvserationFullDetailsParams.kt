/*
 * Holds the conversation id for loading its full details.
 */
package com.soldebex.domain.messaging

import com.soldebex.domain.base.v2.Params

data class LoadConvserationFullDetailsParams(val conversationId: String) : Params
