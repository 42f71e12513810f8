/*
 * Announces that a leave was updated or deleted, with no details attached.
 */
package com.soldebex.domain.status

interface ILeaveStatePublisher {

    fun notifyLeaveUpdated()

    fun notifyLeaveDeleted()
}
