/*
 * Child id and the EditChildPersonalInfo request sent when a child's personal info is edited.
 */
package com.soldebex.domain.children.details

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.EditChildPersonalInfo

data class EditChildPersonlInfoParams(val childID: String, val request: EditChildPersonalInfo) : Params
