/*
 * Builds the remote meal report from a domain report. Identifiers, levels and the date-time are
 * copied as they are, and the sub-meal list goes through the injected sub-meal mapper. Missing
 * meals or comment are replaced with empty values, so the remote object carries neither as null.
 */
package eu.soldebex.android.app.status.meal.revamp.mainMeals

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.status.meal.ReportMealInfoItem
import com.soldebex.domain.status.meal.ReportSubMealInfoItem
import eu.soldebex.data.entities.ReportMealInfoItemRemote
import eu.soldebex.data.entities.ReportSubMealInfoItemRemote

class ReportMealMapper(
    private val subMealsMapper: ModelMapper<ReportSubMealInfoItem, ReportSubMealInfoItemRemote>
) : ModelMapper<ReportMealInfoItem, ReportMealInfoItemRemote> {


    override fun mapFrom(from: ReportMealInfoItem): ReportMealInfoItemRemote {
        // A null meals list becomes emptyList() and a null comment becomes "", while a present
        // list is handed to mapFromWith together with subMealsMapper.
        return ReportMealInfoItemRemote(
            mainMealId = from.mainMealId,
            mainLevel = from.mainLevel,
            child_id = from.child_id,
            date_time = from.date_time,
            meals = from.meals?.mapFromWith(subMealsMapper) ?: emptyList(),
            comment = from.comment.orEmpty()
        )
    }

    override fun mapTo(to: ReportMealInfoItemRemote): ReportMealInfoItem {
        TODO("not implemented")
    }
}
