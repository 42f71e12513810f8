package com.soldebex.domain.main

/**
 * Declares one method that pushes a Boolean children-available state to the implementer.
 */
interface MainActivityStatePublisher {
    fun notifyChildrenAvailableState(state: Boolean)
}
