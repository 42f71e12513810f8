/*
 * Holds the ID of the activity that DeleteActivity deletes.
 */
package com.soldebex.domain.activity

import com.soldebex.domain.base.v2.Params

data class DeleteActivityParams(var activityID:String) : Params {

}
