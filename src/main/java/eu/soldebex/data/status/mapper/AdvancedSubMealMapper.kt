/*
 * Converts a domain sub-meal into the remote registration item, copying its id and turning its
 * quantity into a status code.
 */
package eu.soldebex.data.status.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.SubMealModel

import eu.soldebex.data.entities.RegisterAdvancedSubMealRemoteItem

class AdvancedSubMealMapper : ModelMapper<SubMealModel, RegisterAdvancedSubMealRemoteItem> {
    override fun mapFrom(from: SubMealModel): RegisterAdvancedSubMealRemoteItem = RegisterAdvancedSubMealRemoteItem(
        mealId = from.id,
        status = when (from.quantity) {
            4 -> 4
            3 -> 3
            2 -> 2
            1 -> 1
            0 -> 0
            else -> 5 // any other quantity
        }
    )

    override fun mapTo(to: RegisterAdvancedSubMealRemoteItem): SubMealModel =
            TODO("not implemented")
}
