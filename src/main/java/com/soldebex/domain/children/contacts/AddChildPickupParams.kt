/*
 * Parameters for AddChildPickupInfo: the child's id and the pickup model to save.
 */
package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildPickupModel

data class AddChildPickupParams(val childId: String, val childPickupModel: ChildPickupModel) : Params
