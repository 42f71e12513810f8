/*
 * Builds a domain sub-meal from the remote one through the domain builder.
 */
package eu.soldebex.data.status.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.SubMealModel

import eu.soldebex.data.entities.SubMealModelRemote

class SubMealsMapper : ModelMapper<SubMealModelRemote, SubMealModel> {
    override fun mapFrom(from: SubMealModelRemote): SubMealModel =
        SubMealModel.Builder()
            .id(from.id)
            .name(from.name)
            .build()

    override fun mapTo(to: SubMealModel): SubMealModelRemote {
        TODO("not implemented")
    }
}
