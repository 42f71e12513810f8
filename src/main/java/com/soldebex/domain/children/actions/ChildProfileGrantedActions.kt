/*
 * Integer codes for the child-profile actions that LoadGrantedChildrenActions may grant.
 */
package com.soldebex.domain.children.actions

object ChildProfileGrantedActions {
    const val PICKUP_INFO = 1
    const val VACATION = 2
    const val SICK = 3
    const val MESSAGE = 4

    const val CHECK_IN = 5
    const val CHECK_OUT = 6
}
