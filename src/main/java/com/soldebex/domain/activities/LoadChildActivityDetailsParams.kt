/*
 * Typed v2 arguments that name the child activity whose details to load.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.base.v2.Params

data class LoadChildActivityDetailsParams(val activityId: String) : Params
