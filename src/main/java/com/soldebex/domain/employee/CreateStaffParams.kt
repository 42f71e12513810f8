/*
 * Wraps one AddStaffRequest as the parameters for staff creation.
 */
package com.soldebex.domain.employee

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.AddStaffRequest

data class CreateStaffParams(
    val addStaffRequest: AddStaffRequest
) : Params
