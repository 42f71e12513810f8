package com.soldebex.domain.entities

/**
 * One child's row in the sleep / sleep check / wake-up report; customDataSet holds what is sent
 * for the child.
 */
class ChildStatusSleepModel(
    val child: ClassChild,
    val entityInfo: ClassStatusEntityModel,
    var customDataSet: ReportSleepWakeupItem = ReportSleepWakeupItem(),
    var isActive: Boolean = false,
    var hasCustomStatus: Boolean = false,
    var isEditModeActivated: Boolean = false
)
