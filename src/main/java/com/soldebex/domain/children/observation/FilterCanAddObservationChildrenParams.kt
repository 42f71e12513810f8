/*
 * Carries the children to be filtered by FilterCanAddObservationChildren.
 */
package com.soldebex.domain.children.observation

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildModel

data class FilterCanAddObservationChildrenParams(
    val children: List<ChildModel>
) : Params
