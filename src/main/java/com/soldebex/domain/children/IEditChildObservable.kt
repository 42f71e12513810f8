/*
 * Subscriptions to child profile edits, by child id, and to child additions, with or without the
 * added child.
 */
package com.soldebex.domain.children

import com.soldebex.domain.entities.ClassChild
import io.reactivex.disposables.Disposable

interface IEditChildObservable {
    fun subscribeChildProfileEditedState(onChildProfileEdited: (String) -> Unit): Disposable
    fun subscribeAddChildSuccess(onChildAdded: () -> Unit): Disposable
    fun subscribeAddChildWithModelSuccess(onChildAdded: (ClassChild) -> Unit): Disposable
}
