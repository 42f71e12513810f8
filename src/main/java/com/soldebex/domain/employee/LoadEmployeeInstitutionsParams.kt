/*
 * Employee id used to load that employee's institutions; the id may be null.
 */
package com.soldebex.domain.employee

import com.soldebex.domain.base.v2.Params

data class LoadEmployeeInstitutionsParams(val employeeID: String?) : Params
