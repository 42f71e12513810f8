/*
 * Signals that a child permission was added or replied to; neither call carries data.
 */
package com.soldebex.domain.children.permissions

interface IChildPermissionStatePublisher {
    fun notifyNewPermissionAdded()

    fun notifyPermissionReplied()
}
