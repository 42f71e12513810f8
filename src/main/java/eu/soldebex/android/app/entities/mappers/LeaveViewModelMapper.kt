/*
 * Maps a Leave to a LeaveView, keeping its type and value and adding a localized name chosen from
 * the type string.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Leave

import eu.soldebex.android.app.entities.LeaveView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class LeaveViewModelMapper(private val stringProvider: IStringProvider) : ModelMapper<Leave, LeaveView> {

    override fun mapFrom(from: Leave): LeaveView {
        return LeaveView.Builder()
            .type(from.type)
            .name(getName(from.type))
            .value(from.value)
            .build()
    }

    override fun mapTo(to: LeaveView): Leave {
        TODO("not implemented")
    }

    /**
     * Matches the exact, case-sensitive strings "vacation" and "sick". Any other type, such as
     * "Sick", gets an empty name.
     */
    private fun getName(type: String): String {
        return when (type) {
            "vacation" -> stringProvider.vacationLeaveName
            "sick" -> stringProvider.sickLeaveName
            else -> ""
        }
    }
}
