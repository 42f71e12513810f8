/*
 * Typed parameter holder carrying the class id for LoadClassStatuses.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.base.v2.Params

data class LoadClassStatusesParams(val classId: String) : Params
