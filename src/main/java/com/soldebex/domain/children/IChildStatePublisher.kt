/*
 * Emits child events: a new state, a changed child id, or a refreshed child model.
 */
package com.soldebex.domain.children

import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ChildState

interface IChildStatePublisher{

    fun notifyState(state: ChildState)

    fun notifyChildChanged(childId: String)

    fun notifyChildRefreshed(child: ChildModel)

}
