/*
 * Announces status updates and class membership changes, with parameter types matching the
 * callbacks of IStatusUpdatedObservable. Local updates are triples of id, Status and flag, remote
 * updates are a success flag, and removals are identified by an id string.
 */
package com.soldebex.domain.status

import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.Status

import java.util.ArrayList

import kotlin.Triple

interface IStatusUpdatedPublisher {

    fun notifyStatusUpdatedLocally(childAndType: ArrayList<Triple<String, Status, Boolean>>)

    fun notifyStatusUpdatedRemotely(isSuccess: Boolean)

    fun notifyChildAdded(child: ClassChild)

    fun notifyChildRemoved(childId: String)

    fun notifyStaffAdded(staff: ClassStaff)

    fun notifyStaffRemoved(staffId: String)
}
