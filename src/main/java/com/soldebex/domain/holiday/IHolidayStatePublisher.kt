/*
 * Emits argument-free holiday signals: added, deleted, replies updated, updated.
 */
package com.soldebex.domain.holiday

interface IHolidayStatePublisher {

    fun notifyHolidayAdded()

    fun notifyHolidayDeleted()

    fun notifyHolidayRepliesUpdated()

    fun notifyHolidayUpdated()
}
