/*
 * Publishing side of child profile edits and child additions.
 */
package com.soldebex.domain.children

import com.soldebex.domain.entities.ClassChild

interface IEditChildViewPublisher {
    fun notifyChildProfileEditedState(childId: String)
    fun notifyAddChildSuccess(child: ClassChild)
}
