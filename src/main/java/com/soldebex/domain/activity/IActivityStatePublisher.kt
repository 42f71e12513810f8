/*
 * Publishes activity creation with a message, and updates and deletions with the activity's ID.
 */
package com.soldebex.domain.activity

interface IActivityStatePublisher {
    fun notifyActivityCreated(message: String)
    fun notifyActivityUpdated(activityId: String)
    fun notifyActivityDeleted(activityId: String)
}
