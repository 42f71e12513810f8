/*
 * Publishes group creation and member changes, the latter with a group id.
 */
package com.soldebex.domain.groups

interface IGroupStatusPublisher {

    fun notifyGroupCreated()

    fun notifyGroupMembersChanged(groupId: String)
}
