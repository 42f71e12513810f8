/*
 * Lets callers subscribe to status changes and to children or staff being added to or removed from
 * a class. Each subscription returns a Disposable for ending it. Local updates arrive as a list of
 * triples of an id string, a Status and a flag.
 */
package com.soldebex.domain.status

import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.Status

import io.reactivex.disposables.Disposable

import java.util.ArrayList

import kotlin.Triple

interface IStatusUpdatedObservable {

    fun subscribeStatusUpdatedLocally(onStatusUpdated: (ArrayList<Triple<String, Status, Boolean>>) -> Unit): Disposable

    fun subscribeStatusUpdatedRemotely(onStatusUpdated: (Boolean) -> Unit): Disposable

    fun subscribeOnChildAdded(onChildAdded: (ClassChild) -> Unit): Disposable

    fun subscribeOnStaffAdded(onStaffAdded: (ClassStaff) -> Unit): Disposable

    fun subscribeOnChildRemoved(onChildRemoved: (String) -> Unit): Disposable

    fun subscribeOnStaffRemoved(onStaffRemoved: (String) -> Unit): Disposable
}
