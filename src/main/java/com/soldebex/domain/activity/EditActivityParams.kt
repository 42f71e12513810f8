/*
 * Wraps the activity model whose ID and contents EditActivity saves.
 */
package com.soldebex.domain.activity

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ActivityDetailsModel

data class EditActivityParams(var activity: ActivityDetailsModel) : Params {

}
