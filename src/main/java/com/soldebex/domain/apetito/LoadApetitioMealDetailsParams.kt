/*
 * Typed v2 arguments that name the food plan whose meal details to load.
 */
package com.soldebex.domain.apetito

import com.soldebex.domain.base.v2.Params

data class LoadApetitioMealDetailsParams(val foodPlanID: String) : Params
