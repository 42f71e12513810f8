/*
 * Converts a domain ClassDetails into the app's OverviewDetails display entity by copying its
 * class model, current and future children, staff and their totals into the OverviewDetails
 * builder, then tagging the result as CLASS so it is marked as describing a class rather than a
 * group.
 */
package eu.soldebex.android.app.overview.model

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ClassDetails

import eu.soldebex.android.app.entities.OverviewDetails

class OverviewClassDetailsMapper : ModelMapper<ClassDetails, OverviewDetails> {

    /**
     * Fields are copied one to one and nothing is computed, so the totals are taken as given and
     * are not recounted from the lists.
     */
    override fun mapFrom(from: ClassDetails): OverviewDetails {
        return OverviewDetails.Builder()
                .clazz(from.classModel)
                .currentChildren(from.currentChildren).futureChildren(from.futureChildren)
                .staff(from.staff)
                .totalCurrentChildren(from.totalCurrentChildren).totalFutureChildren(from.totalFutureChildren)
                .totalStaff(from.totalStaff)
                .type(OverviewDetails.TYPE.CLASS)
                .build()
    }

    override fun mapTo(to: OverviewDetails): ClassDetails = TODO("not implemented")
}
