/*
 * Request data wrapping one advanced meal registration model.
 */
package com.soldebex.domain.status.meal

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.RegisterAdvancedMealModel

data class RegisterAdvancedSubMealParams(
        val registerMeal: RegisterAdvancedMealModel
) : Params
