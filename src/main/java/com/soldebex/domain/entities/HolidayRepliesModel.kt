package com.soldebex.domain.entities

/**
 * The replied and not-replied sides of a holiday, each as a day with its classes and children.
 */
data class HolidayRepliesModel(
    val reply: DayModel = DayModel(),
    val noReply: DayModel = DayModel()
)
