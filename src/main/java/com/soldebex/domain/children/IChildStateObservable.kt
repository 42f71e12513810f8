/*
 * Subscribes callbacks to child state, child change and child refresh events; each subscription
 * returns a Disposable.
 */
package com.soldebex.domain.children

import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ChildState
import io.reactivex.disposables.Disposable

interface IChildStateObservable {

    fun subscribeChildState(onChildStateUpdated: (ChildState) -> Unit): Disposable

    /**
     * The callback receives only the child id.
     */
    fun subscribeChildChanged(onChildChanged: (String) -> Unit): Disposable

    fun subscribeChildRefreshed(onChildChanged: (ChildModel) -> Unit): Disposable
}
