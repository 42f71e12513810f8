/*
 * Registers no-argument callbacks for group creation and member changes, each returning a
 * Disposable.
 */
package com.soldebex.domain.groups

import io.reactivex.disposables.Disposable

interface IGroupStatusObservable {

    fun subscribeOnGroupCreated(onGroupCreated: () -> Unit): Disposable

    fun subscribeGroupMembersChanged(onGroupMembersChanged: () -> Unit): Disposable
}
