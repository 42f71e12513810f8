/*
 * Carries the optional email and mobile number used by the staff-addition check.
 */
package com.soldebex.domain.employee

import com.soldebex.domain.base.v2.Params

data class CanAddStaffParams(
    val email: String? = null,
    val mobile: String? = null
) : Params
