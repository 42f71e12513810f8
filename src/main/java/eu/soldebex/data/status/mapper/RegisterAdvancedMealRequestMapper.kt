/*
 * Converts a domain advanced-meal registration into the remote status request. Child, main meal
 * and comment are copied, date and time become one server date-time, and the sub-meals are
 * converted with mapFromWith using the injected sub-meal mapper.
 */
package eu.soldebex.data.status.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.RegisterAdvancedMealModel
import com.soldebex.domain.entities.SubMealModel

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.RegisterAdvancedMealRemoteStatus
import eu.soldebex.data.entities.RegisterAdvancedSubMealRemoteItem

class RegisterAdvancedMealRequestMapper(
    val dateFormatter: DateTimeParser,
    val subMealRequestMapper: ModelMapper<SubMealModel, RegisterAdvancedSubMealRemoteItem>,
) : ModelMapper<RegisterAdvancedMealModel, RegisterAdvancedMealRemoteStatus> {

    override fun mapFrom(from: RegisterAdvancedMealModel): RegisterAdvancedMealRemoteStatus =
        RegisterAdvancedMealRemoteStatus(
            childID = from.childId,
            mainMealId = from.mainMealId,
            dateTime = if (from.date > 0L && from.time > 0L) {
                dateFormatter.convertToServerDateTime(from.date, from.time)
            } else {
                null
            },
            note = from.comment,
            subMeals = mapFromWith(from.subMeals, subMealRequestMapper)
        )

    override fun mapTo(to: RegisterAdvancedMealRemoteStatus): RegisterAdvancedMealModel =
        TODO("not implemented")
}
