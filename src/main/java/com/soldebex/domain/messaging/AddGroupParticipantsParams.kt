package com.soldebex.domain.messaging

import com.soldebex.domain.base.v2.Params

/**
 * Callers pass the participants as String ids, while the data source takes them as Ints.
 */
class AddGroupParticipantsParams(val conversationId: String, val participantId: List<String>) : Params {
    val conversationID get() = conversationId
    val userIDs get() = participantId.map { it.toInt() }
}
