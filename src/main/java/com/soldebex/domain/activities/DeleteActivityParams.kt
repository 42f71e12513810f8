/*
 * Typed v2 arguments that name the activity to delete by its ID.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.base.v2.Params

data class DeleteActivityParams(val activityID: String) : Params
