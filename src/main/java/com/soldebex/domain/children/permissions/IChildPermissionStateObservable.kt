/*
 * Lets a screen register no-argument callbacks for added or replied permissions, each ended by its
 * own Disposable.
 */
package com.soldebex.domain.children.permissions

import io.reactivex.disposables.Disposable

interface IChildPermissionStateObservable {
    fun subscribeNewChildPermissionAdded(onPermissionAdded: () -> Unit): Disposable
    fun subscribeOnPermissionRepliedObservable(onPermissionReplied: () -> Unit): Disposable
}
