package com.soldebex.domain.entities

/**
 * A comment or a status change in an observation's comment thread. The server's status name and
 * date text are read as statusText and dateTimeText.
 */
class ObservationCommentModel(
    val id: String? = null,
    val type: TYPE? = null,
    val status: STATUS? = null,
    visibleStatus: String? = null,
    val user: User? = null,
    val body: String? = null,
    val time: Long? = null,
    timeText: String? = null
) {
    val statusText: String? = visibleStatus
    val dateTimeText: String? = timeText

    enum class TYPE { COMMENT, STATUS }

    enum class STATUS { ASKED_FOR_REVIEW, APPROVE, REQUEST_CHANGES, NOTHING }
}
