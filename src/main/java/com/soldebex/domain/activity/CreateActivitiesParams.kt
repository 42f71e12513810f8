/*
 * Parameter holder carrying the list of activities that CreateActivities submits.
 */
package com.soldebex.domain.activity

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ActivityDetailsModel

data class CreateActivitiesParams(val activitiesList: List<ActivityDetailsModel>): Params
