/*
 * Maps a server meal and its items into domain models, using a private extension for each item.
 */
package eu.soldebex.data.apetito

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.ApetitoMealDetailsModel
import com.soldebex.domain.entities.ApetitoMealItemsModel
import eu.soldebex.data.entities.ApetitoMealDetailsRemoteModel

/**
 * Missing values become empty strings, lists and false; nutrition values are not sent by the
 * server and stay empty.
 */
class ApetitoMealDetailsRemoteModelMapper : UniModelMapper<ApetitoMealDetailsRemoteModel, ApetitoMealDetailsModel> {

    /**
     * The items are mapped one by one in their original order. A null list and an empty list both
     * give an empty list, so callers cannot tell the two apart.
     */
    override fun mapFrom(from: ApetitoMealDetailsRemoteModel): ApetitoMealDetailsModel =
        ApetitoMealDetailsModel(
            mealID = from.id ?: "",
            mealName = from.name ?: "",
            apetitoMealItems = from.items?.map { it.mapItem() } ?: emptyList(),
            hasApetitoItem = from.hasApetitoItem ?: false,
            itemIcons = from.icons ?: emptyList()
        )

    /**
     * Each null field takes a neutral default. For example, a null isApetito becomes false and a
     * null photo becomes an empty string. Lists such as allergies and additives are passed on as
     * received when present.
     */
    private fun ApetitoMealItemRemote.mapItem(): ApetitoMealItemsModel =
        ApetitoMealItemsModel(
            itemID = id ?: "",
            itemName = name ?: "",
            itemIcons = icons ?: emptyList(),
            allergies = allergies ?: emptyList(),
            itemIngredients = ingredients ?: emptyList(),
            mealPhoto = photo ?: "",
            isApetito = isApetito ?: false,
            itemAddittives = additives ?: emptyList(),
            hasNote = hasNote ?: false
        )
}
