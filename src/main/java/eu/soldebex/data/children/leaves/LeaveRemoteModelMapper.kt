/*
 * Turns one remote leave into a domain Leave, renaming its type and replacing a missing value with
 * 0.
 */
package eu.soldebex.data.children.leaves

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Leave

import eu.soldebex.data.entities.LeaveRemote

class LeaveRemoteModelMapper : ModelMapper<LeaveRemote, Leave> {

    override fun mapFrom(from: LeaveRemote): Leave {
        return Leave.Builder()
            .type(mapType(from.type))
            .value(from.value ?: 0)
            .build()
    }

    override fun mapTo(to: Leave): LeaveRemote {
        TODO("not implemented")
    }

    /**
     * Only the two child-prefixed type strings are renamed; any other value, null included,
     * becomes an empty string.
     */
    private fun mapType(type: String?) = when (type) {
        "child_vacation" -> "vacation"
        "child_sick" -> "sick"
        else -> ""
    }
}
