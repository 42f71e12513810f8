/*
 * Converts a domain sub-meal report item into the remote entity by copying its id and level, so it
 * can be passed to a whole-meal mapper as the per-item converter for sub-meals.
 */
package eu.soldebex.android.app.status.meal.revamp.mainMeals

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.status.meal.ReportSubMealInfoItem
import eu.soldebex.data.entities.ReportSubMealInfoItemRemote

class ReportMealItemMapper : ModelMapper<ReportSubMealInfoItem, ReportSubMealInfoItemRemote> {

    override fun mapFrom(from: ReportSubMealInfoItem): ReportSubMealInfoItemRemote {
        return ReportSubMealInfoItemRemote(
            id = from.id,
            level = from.level,
        )
    }

    override fun mapTo(to: ReportSubMealInfoItemRemote): ReportSubMealInfoItem {
        TODO("not implemented")
    }
}
