/*
 * Announces added staff, optionally with the ClassStaff that was added.
 */
package com.soldebex.domain.employee.statemanager

import com.soldebex.domain.entities.ClassStaff

interface IAddStaffStatePublisher {

    fun notifyStaffAdded(classStaff: ClassStaff?)
}
