package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ApetitoMealNutritionValuesModel

import eu.soldebex.android.app.entities.ApetitoMealNutritionValuesModelView

/**
 * Nutrition values carry no fields yet on either side; each value gives one view entry.
 */
class ApetitoMealNutritionValuesViewMapper :
    UniModelMapper<ApetitoMealNutritionValuesModel, ApetitoMealNutritionValuesModelView> {

    override fun mapFrom(from: ApetitoMealNutritionValuesModel) = ApetitoMealNutritionValuesModelView()
}
