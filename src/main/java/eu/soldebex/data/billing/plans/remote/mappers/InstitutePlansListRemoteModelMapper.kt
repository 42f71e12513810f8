/*
 * Builds InstitutePlansList from the remote list, pairing each child mapped by childModelMapper
 * with its plans mapped by planModelMapper.
 */
package eu.soldebex.data.billing.plans.remote.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InstitutePlansItem
import com.soldebex.domain.entities.InstitutePlansList
import com.soldebex.domain.entities.Plan

import eu.soldebex.data.entities.ChildModelRemote
import eu.soldebex.data.entities.InstitutePlansListRemote
import eu.soldebex.data.entities.PlanRemote

/**
 * Items without a child are dropped; paginationMeta is set by the data source from the meta.
 */
class InstitutePlansListRemoteModelMapper(
    private val childModelMapper: ModelMapper<ChildModelRemote, ChildModel>,
    private val planModelMapper: UniModelMapper<PlanRemote, Plan>
) : UniModelMapper<InstitutePlansListRemote, InstitutePlansList> {

    override fun mapFrom(from: InstitutePlansListRemote): InstitutePlansList {
        // plansCount comes from the server field, not from the mapped items, so after items
        // without a child are dropped it can differ from the item count; for example, three items
        // with one lacking a child give two items while plansCount keeps the server value.
        return InstitutePlansList.Builder()
            .plansCount(from.plansCount ?: 0)
            .items(from.items.orEmpty().mapNotNull { item ->
                item.child?.let { child ->
                    InstitutePlansItem.Builder()
                        .child(child.mapFromWith(childModelMapper))
                        .plans(mapFromWith(item.plans, planModelMapper))
                        .build()
                }
            })
            .build()
    }
}
