/*
 * Builds the domain ChildLeaves from its remote form, handing each year entry to an injected year
 * mapper, so the year, month and leave mappers nest in that order.
 */
package eu.soldebex.data.children.leaves

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildLeaves
import com.soldebex.domain.entities.YearLeaves

import eu.soldebex.data.entities.ChildLeavesRemote
import eu.soldebex.data.entities.YearLeavesRemote

class ChildLeavesRemoteModelMapper(
    private val yearsLeaveRemoteModelMapper: ModelMapper<YearLeavesRemote, YearLeaves>) :
    ModelMapper<ChildLeavesRemote, ChildLeaves> {

    /**
     * A null data list gives ChildLeaves an empty year list.
     */
    override fun mapFrom(from: ChildLeavesRemote): ChildLeaves {
        return ChildLeaves.Builder()
            .years(from.data?.mapFromWith(yearsLeaveRemoteModelMapper) ?: emptyList())
            .build()
    }

    override fun mapTo(to: ChildLeaves): ChildLeavesRemote {
        TODO("not implemented")
    }


}
