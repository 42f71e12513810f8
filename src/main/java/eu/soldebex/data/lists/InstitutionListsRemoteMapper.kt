/*
 * Maps a server list entry to the domain InstitutionLists, replacing a missing id, name or
 * creation time with an empty string.
 */
package eu.soldebex.data.lists

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.InstitutionLists

import eu.soldebex.data.entities.InstitutionListsRemote

class InstitutionListsRemoteMapper : UniModelMapper<InstitutionListsRemote, InstitutionLists> {
    override fun mapFrom(from: InstitutionListsRemote): InstitutionLists =
        InstitutionLists(from.id.orEmpty(), from.name.orEmpty(), from.createdAt.orEmpty())
}
