/*
 * Turns a remote child development link into its domain model: id, title and weight pass through
 * unchanged, and each history entry becomes a ProgramLinkHistory whose date goes through the
 * shared DateFormatter and whose status is copied.
 */
package eu.soldebex.data.children.observation.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildDevelopmentLinkModel
import com.soldebex.domain.entities.ProgramLinkHistory
import eu.soldebex.data.entities.ChildDevelopmentLinkRemoteItem

class ChildLinksHistoryMapper(
    val dateFormatter: DateFormatter
) : ModelMapper<ChildDevelopmentLinkRemoteItem, ChildDevelopmentLinkModel> {

    override fun mapFrom(from: ChildDevelopmentLinkRemoteItem): ChildDevelopmentLinkModel {
        // A null history gives an empty list, not null; entries keep the remote order, and a
        // missing observation or date is formatted from an empty string.
        val history = mutableListOf<ProgramLinkHistory>()
        from.history?.forEach { response ->
            history.add(
                ProgramLinkHistory(
                    dateFormatter.formatToChildDevelopmentFormant(response.observation?.date ?: ""),
                    response.status
                )
            )
        }
        return ChildDevelopmentLinkModel(from.id, from.title, from.weight, history)
    }

    override fun mapTo(to: ChildDevelopmentLinkModel): ChildDevelopmentLinkRemoteItem {
        TODO("not implemented")
    }
}
