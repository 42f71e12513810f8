/*
 * Subscription side for child development filters. Callbacks receive the author, room or child
 * just picked, or an Int when a filter is reset, and each returned Disposable ends one
 * subscription.
 */
package com.soldebex.domain.children.development.filter

import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.ObservationAuthor
import io.reactivex.disposables.Disposable

interface IChildDevelopmentFilterStateObservable {
    fun subscribeOnAuthorSelected(onAuthorSelected: (author: ObservationAuthor) -> Unit): Disposable
    fun subscribeOnRoomSelected(onRoomSelected: (room: ClassModel) -> Unit): Disposable
    fun subscribeOnChildSelected(onChildSelected: (child: InstituteChild) -> Unit): Disposable
    fun subscribeOnFilterReset(onFilterResetSelected: (filter: Int) -> Unit): Disposable
}
