/*
 * Publishing side of the child development filters: one call per kind of selection, plus a reset
 * that takes an Int. The observable interface offers a matching subscription for each.
 */
package com.soldebex.domain.children.development.filter

import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.ObservationAuthor

interface IChildDevelopmentFilterStatePublisher {
    fun notifyAuthorSelected(author: ObservationAuthor)
    fun notifyRoomSelected(room: ClassModel)
    fun notifyChildSelected(child: InstituteChild)
    fun notifyResetFilterSelected(filter: Int)
}
